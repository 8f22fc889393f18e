/*
 * Turns Facebook Audience Network native ads into the shared ad-loader flow. loadAds creates a
 * NativeAdsManager for one ad on first use, registers this object as its listener and starts a
 * load. The manager then calls onAdsLoaded or onAdError. On success the next ad is either cached
 * through AdDisplayHelper while preloading and not yet displayed, or presented and reported as
 * loaded; on error a failure is reported. toNewsItem maps a NativeAd onto a NativeAdItem for
 * display.
 */
package com.belvalin.ad.loader.facebook;

import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.belvalin.ad.model.AdInfo;
import com.belvalin.ad.display.AdDisplayHelper;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.beans.NativeAdItem;

/**
 * FB 特有的模式
 */
public class FBAdLoader extends BaseAdLoader<NativeAd> implements NativeAdsManager.Listener {

    /**
     * Built once in loadAds or injected through setAdsManager, then reused for every later load;
     * stays null while no context is available.
     */
    private NativeAdsManager adsManager;

    public FBAdLoader(AdInfo adConfig) {
        this(adConfig, false);
    }

    public FBAdLoader(AdInfo adConfig, boolean isNewsDetail) {
        super(adConfig, isNewsDetail);
    }

    /**
     * Returns null for a null ad. When neither a cover image nor an icon exists, imageUrl and
     * iconUrl keep whatever NativeAdItem.create left in them.
     */
    @Override
    protected NativeAdItem toNewsItem(NativeAd ad) {
        if (ad == null) {
            return null;
        }

        NativeAdItem item = NativeAdItem.create();
        item.title = ad.getAdTitle();
        item.body = ad.getAdBody();

        // 只有一张图时，两处都用这一张
        NativeAd.Image image = ad.getAdCoverImage();
        NativeAd.Image icon = ad.getAdIcon();
        if (image != null && icon != null) {
            item.imageUrl = image.getUrl();
            item.iconUrl = icon.getUrl();
        } else {
            if (image != null) {
                item.imageUrl = image.getUrl();
                item.iconUrl = image.getUrl();
            } else {
                if (icon != null) {
                    item.imageUrl = icon.getUrl();
                    item.iconUrl = icon.getUrl();
                }
            }
        }

        item.actionText = ad.getAdCallToAction();
        // 展示需要
        item.payload = ad;
        item.advertiser = ad.getAdSocialContext();
        return item;
    }

    /**
     * Without a context and without an injected manager this does nothing, so neither listener
     * callback ever fires. The application context keeps the manager off the caller's activity.
     */
    @Override
    protected void loadAds() {
        if (adsManager == null && getContext() != null) {
            adsManager = new NativeAdsManager(getContext().getApplicationContext(), getPlacementId(), 1);
            adsManager.setListener(this);
        }
        if (adsManager != null) {
            adsManager.loadAds();
        }
    }

    @Override
    protected int[] getAdTypes() {
        return new int[]{16, 7};
    }

    @Override
    public void loadAdAsync() {
        // do nothing, the constructor parameter "numAdsToLoad" should be passed 1.
    }

    /**
     * error must be non-null because its message is read before the failure is reported.
     */
    @Override
    public void onAdError(AdError error) {
        Log.e("FBAdLoader", "##happy_sheep## fb Native ads manager failed to load " +
                "(onAdError ): " + error.getErrorMessage());
        notifyAdFailed();
    }

    /**
     * nextNativeAd may return null. On the preload path even a null ad goes to the cache. On the
     * display path presenting is skipped but notifyAdLoaded still runs.
     */
    @Override
    public void onAdsLoaded() {
        // fb loaded
        if (adsManager == null) {
            return;
        }
        NativeAd ad = adsManager.nextNativeAd();

        if (preloading && !displayed) {
            AdDisplayHelper.cacheAd(adConfig, ad, adListener);
        } else {
            if (ad != null) {
                presentNativeAd(ad);
            }
            notifyAdLoaded();
        }
    }


    /**
     * Returns this for chaining. An injected manager makes loadAds skip creation and setListener,
     * so the callbacks reach this loader only if the listener was set elsewhere.
     */
    public FBAdLoader setAdsManager(NativeAdsManager adsManager) {
        this.adsManager = adsManager;
        return this;
    }
}
