// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdLoader): each loadAd answers on the
// main looper with one plain native ad, an app-install or a content ad by turns among the kinds
// asked for, or fails with the code a test set through setLoadError.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    private static Integer loadError;

    private final String adUnitId;
    private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
    private NativeContentAd.OnContentAdLoadedListener contentListener;
    private AdListener adListener = new AdListener() {
    };
    private int loads;

    private AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** For tests: while errorCode is not null, every load fails with it. */
    public static void setLoadError(Integer errorCode) {
        loadError = errorCode;
    }

    public void loadAd(AdRequest request) {
        final Integer error = loadError;
        final boolean install = installListener != null && (contentListener == null || loads++ % 2 == 0);
        Log.i("AdLoader", "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    adListener.onAdFailedToLoad(error);
                } else if (install) {
                    installListener.onAppInstallAdLoaded(new NativeAppInstallAd(adListener));
                } else if (contentListener != null) {
                    contentListener.onContentAdLoaded(new NativeContentAd(adListener));
                }
            }
        });
    }

    public static class Builder {
        private final AdLoader loader;

        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(adUnitId);
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            loader.installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            loader.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
