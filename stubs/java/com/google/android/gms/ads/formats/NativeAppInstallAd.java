// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAppInstallAd): the plain ad as an app install.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(AdListener adListener) {
        super(adListener);
    }

    /** Null without the server setting. */
    public Image getIcon() {
        return image("icon.png");
    }
}
