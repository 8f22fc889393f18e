// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeContentAd): the plain ad as content.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(AdListener adListener) {
        super(adListener);
    }

    /** Null without the server setting. */
    public Image getLogo() {
        return image("icon.png");
    }

    public CharSequence getAdvertiser() {
        return "Ad stand-in";
    }
}
