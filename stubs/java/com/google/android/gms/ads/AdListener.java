// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener): what happens to a load and its ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
