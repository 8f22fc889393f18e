package com.belvalin.ad.loader;

import android.content.Context;
import android.util.Log;

import com.belvalin.AppConfig;
import com.belvalin.ad.display.AdDisplayHelper;
import com.belvalin.ad.listener.NativeAdListener;
import com.belvalin.ad.model.AdInfo;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.beans.NewsItem;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Loads native ads of one network for one placement and hands each one, as a list item, to the
 * listener.
 *
 * @param <T> the network's ad type
 */
public abstract class BaseAdLoader<T> {
    private static final String TAG = "BaseAdLoader";

    protected AdInfo adConfig;
    protected NativeAdListener adListener;
    /** While set and nothing is displayed yet, a loaded ad is cached instead of shown. */
    protected boolean preloading;
    protected boolean displayed;
    private final boolean isNewsDetail;

    public BaseAdLoader(AdInfo adConfig, boolean isNewsDetail) {
        this.adConfig = adConfig;
        this.isNewsDetail = isNewsDetail;
    }

    protected abstract NativeAdItem toNewsItem(T ad);

    protected abstract void loadAds();

    /** The list view types: [0] in the list, [1] in the news detail. */
    protected abstract int[] getAdTypes();

    public abstract void loadAdAsync();

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /** Shows an ad cached by a preload for this placement, or loads one. */
    @SuppressWarnings("unchecked")
    public void load() {
        Object cached = AdDisplayHelper.takeCachedAd(adConfig);
        if (cached != null) {
            presentNativeAd((T) cached);
            notifyAdLoaded();
        } else {
            loadAds();
        }
    }

    protected Context getContext() {
        return AppConfig.getContext();
    }

    protected String getPlacementId() {
        return adConfig == null ? null : adConfig.placementId;
    }

    protected void notifyAdLoaded() {
        Log.d(TAG, "ad loaded " + getPlacementId());
    }

    protected void notifyAdFailed() {
        Log.d(TAG, "ad failed " + getPlacementId());
    }

    /** Wraps the ad into a list item of this loader's type and passes it to the listener. */
    protected void presentNativeAd(T ad) {
        NativeAdItem adItem = toNewsItem(ad);
        if (adItem == null) {
            return;
        }
        adItem.adData = adConfig;
        NewsItem item = NewsItem.create();
        // Rows are told apart by newsId, so each ad row gets its own.
        item.newsId = "ad-" + UUID.randomUUID();
        item.adItem = adItem;
        item.title = adItem.title;
        item.itemType = getAdTypes()[isNewsDetail ? 1 : 0];
        displayed = true;
        if (adListener != null) {
            adListener.onLoadNativeAd(item, this);
        }
    }

    public static void sendAdClickLog(String network, String advertiser) {
        Map<String, String> params = new HashMap<>();
        params.put("network", network);
        params.put("advertiser", String.valueOf(advertiser));
        FlurryAgent.logEvent("click_ad", params);
    }
}
