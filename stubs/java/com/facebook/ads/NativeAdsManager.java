// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAdsManager): loadAds() answers on
// the main looper with one plain NativeAd, or with the error a test set through setLoadError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private static AdError loadError;

    private final Context context;
    private final String placementId;
    private Listener listener;
    private NativeAd ad;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
    }

    /** For tests: while error is not null, every load fails with it. */
    public static void setLoadError(AdError error) {
        loadError = error;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        final AdError error = loadError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    ad = new NativeAd(context, placementId);
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onAdsLoaded();
                } else {
                    listener.onAdError(error);
                }
            }
        });
    }

    /** The loaded ad, once; null when none is left. */
    public NativeAd nextNativeAd() {
        NativeAd next = ad;
        ad = null;
        return next;
    }
}
