package com.belvalin.ad.display;

import com.belvalin.ad.listener.NativeAdListener;
import com.belvalin.ad.model.AdInfo;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds ads loaded ahead of display, one per placement, until a loader of that placement shows it.
 */
public final class AdDisplayHelper {
    private static final Map<String, Object> CACHED = new HashMap<>();

    private AdDisplayHelper() {
    }

    public static synchronized void cacheAd(AdInfo info, NativeAd ad, NativeAdListener listener) {
        if (info != null && ad != null) {
            CACHED.put(info.placementId, ad);
        }
    }

    /** The ad cached for the placement, removed from the cache; null when none. */
    public static synchronized Object takeCachedAd(AdInfo info) {
        return info == null ? null : CACHED.remove(info.placementId);
    }
}
