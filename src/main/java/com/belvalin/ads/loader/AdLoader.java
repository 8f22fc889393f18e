/*
 * Fetches a named native ad, app-install or content, through the Google Mobile Ads builder, with
 * the unit id looked up in AdConfig. A loaded ad is copied into a NativeAdItem. If it carries an
 * image, the first image's URL goes through ImageLoader2.checkCache, and the item reaches the
 * callback only after that answers. Each step is also reported through AdEventDispatcher. init
 * copies AdConfig's context, so it must run after AdConfig.init and before load.
 */
package com.belvalin.ads.loader;

import android.content.Context;
import android.util.Log;

import com.belvalin.ads.ImageLoader2;
import com.belvalin.ads.callback.AdCallback;
import com.belvalin.ads.callback.CacheCallback;
import com.belvalin.ads.config.AdConfig;
import com.belvalin.ads.event.AdEventDispatcher;
import com.belvalin.beans.NativeAdItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads a named native ad through Google Mobile Ads and puts its image into the ad image cache
 * before the ad is handed out.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";

    private Context context;

    public void init() {
        context = AdConfig.getInstance().getContext();
    }

    public void load(final String name, final AdCallback callback) {
        // Sent first; "loaded" or "failed" follows from the callbacks below.
        AdEventDispatcher.dispatch(name, "request");
        new com.google.android.gms.ads.AdLoader.Builder(context, AdConfig.getInstance().getUnitId(name))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // Both formats share onLoaded through their common NativeAd type.
                        onLoaded(name, ad, callback);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        onLoaded(name, ad, callback);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG, name + " failed: " + errorCode);
                        AdEventDispatcher.dispatch(name, "failed");
                        callback.onAdFailed(errorCode);
                    }

                    @Override
                    public void onAdClicked() {
                        // Clicks and impressions arrive after delivery and only reach listeners,
                        // not the callback.
                        AdEventDispatcher.dispatch(name, "click");
                    }

                    @Override
                    public void onAdImpression() {
                        AdEventDispatcher.dispatch(name, "impression");
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void onLoaded(final String name, NativeAd ad, final AdCallback callback) {
        final NativeAdItem item = NativeAdItem.create();
        // String.valueOf turns a missing headline into the text "null" rather than a null field.
        item.title = String.valueOf(ad.getHeadline());
        item.body = String.valueOf(ad.getBody());
        item.actionText = String.valueOf(ad.getCallToAction());
        item.payload = ad;
        // Without images the item goes out at once, with imageUrl left untouched.
        if (ad.getImages().isEmpty()) {
            deliver(name, item, callback);
            return;
        }
        // Only the first image is used.
        item.imageUrl = ad.getImages().get(0).getUri().toString();
        // The ad is shown once its image is on disk, or without the image if that fails.
        ImageLoader2.getInstance().checkCache(item.imageUrl, new CacheCallback() {
            @Override
            public void onCached(String url) {
                deliver(name, item, callback);
            }

            @Override
            public void onFailed() {
                // Cleared so the item no longer names an image that is not on disk.
                item.imageUrl = "";
                deliver(name, item, callback);
            }
        });
    }

    private void deliver(String name, NativeAdItem item, AdCallback callback) {
        // Both the image and the no-image paths end here, so "loaded" always comes just before
        // onAdLoaded.
        AdEventDispatcher.dispatch(name, "loaded");
        callback.onAdLoaded(item);
    }
}
