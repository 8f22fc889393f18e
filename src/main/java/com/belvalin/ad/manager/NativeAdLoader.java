/*
 * Loads one AdMob native ad at a time, of either the app install or the content format, for a page
 * of the news list, and hands it on as a list row. A call to load(pageTitle, placementId,
 * needsRefresh) first takes an ad a preload cached for that placement, else sends a new request
 * whose result comes back through onAppInstallAdLoaded or onContentAdLoaded. onLoaded waits for
 * the ad's first image to be cached before show() builds the row. The row type depends on the ad's
 * format and on whether the loader was made by createPrimary or createSecondary. destroy() stops
 * any later result from reaching the listener.
 */
package com.belvalin.ad.manager;

import android.content.Context;
import android.util.Log;

import com.belvalin.ad.listener.NativeAdListener;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.ad.model.AdInfo;
import com.belvalin.ads.ImageLoader2;
import com.belvalin.ads.callback.CacheCallback;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.helpers.AdClickTimeOutManager;
import com.belvalin.policy.ConnectionPolicy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

/**
 * Loads AdMob native ads (app install or content) for the news list. The primary loader gives
 * media rows (26/27), the secondary one text rows (24/25).
 */
public class NativeAdLoader extends BaseAdLoader<NativeAd>
        implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {
    private static final String TAG = "NativeAdLoader";

    /**
     * The application context, not the one passed in, so the loader does not hold on to the screen
     * that made it.
     */
    private final Context context;
    private final boolean media;
    private String pageTitle;
    private boolean destroyed;
    private NativeAd currentAd;

    NativeAdLoader(Context context, NativeAdListener listener, boolean media) {
        super(new AdInfo(), false);
        this.context = context.getApplicationContext();
        this.media = media;
        // One ad per placement.
        adConfig.count = 1;
        setAdListener(listener);
    }

    public static NativeAdLoader createPrimary(Context context, NativeAdListener listener) {
        return new NativeAdLoader(context, listener, true);
    }

    public static NativeAdLoader createSecondary(Context context, NativeAdListener listener) {
        return new NativeAdLoader(context, listener, false);
    }

    public void load(String pageTitle, String placementId, boolean needsRefresh) {
        // Kept only for the failure and click logs.
        this.pageTitle = pageTitle;
        // Must be set before load(), because both the preload cache lookup and the AdMob request
        // are keyed by this placement id.
        adConfig.placementId = placementId;
        load();
    }

    public void destroy() {
        // A request still in flight may finish after this, so show() checks the flag, and with no
        // listener presentNativeAd passes nothing on.
        destroyed = true;
        adListener = null;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void loadAds() {
        // Each call builds a new AdLoader and request, asking for both formats, so whichever
        // format AdMob fills arrives through one of this class's two callbacks.
        new AdLoader.Builder(context, getPlacementId())
                .forAppInstallAd(this)
                .forContentAd(this)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG, "load failed " + errorCode + " for " + pageTitle);
                        notifyAdFailed();
                    }

                    @Override
                    public void onAdClicked() {
                        // Recorded as the Facebook rows' clicks are.
                        AdClickTimeOutManager.adClick(context, ConnectionPolicy.getInstance().getAdClickTimeout(context));
                        // The page title is logged as the advertiser; a null title is sent as
                        // "null".
                        sendAdClickLog("admob", pageTitle);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void loadAdAsync() {
        loadAds();
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        onLoaded(ad);
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        onLoaded(ad);
    }

    /** The row is handed on once its image is in the ad image cache (or could not be fetched). */
    private void onLoaded(final NativeAd ad) {
        // With no image there is nothing to wait for, so the row is shown at once.
        if (ad.getImages().isEmpty()) {
            show(ad);
            return;
        }
        // Only the first image is checked, the same one toNewsItem uses as the row image; either
        // callback shows the row, so a failed image fetch still gives a row.
        ImageLoader2.getInstance().checkCache(ad.getImages().get(0).getUri().toString(), new CacheCallback() {
            @Override
            public void onCached(String url) {
                show(ad);
            }

            @Override
            public void onFailed() {
                show(ad);
            }
        });
    }

    private void show(NativeAd ad) {
        if (destroyed) {
            return;
        }
        // Set before presentNativeAd, because that calls getAdTypes, which reads the current ad's
        // format.
        currentAd = ad;
        presentNativeAd(ad);
        notifyAdLoaded();
    }

    @Override
    protected int[] getAdTypes() {
        // 24/25 install/content text rows, 26/27 their media rows.
        int type = (currentAd instanceof NativeAppInstallAd ? 24 : 25) + (media ? 2 : 0);
        return new int[]{type, type};
    }

    @Override
    protected NativeAdItem toNewsItem(NativeAd ad) {
        NativeAdItem item = NativeAdItem.create();
        // String.valueOf turns a missing headline, body or call to action into the text "null"
        // rather than null.
        item.title = String.valueOf(ad.getHeadline());
        item.body = String.valueOf(ad.getBody());
        item.actionText = String.valueOf(ad.getCallToAction());
        List<NativeAd.Image> images = ad.getImages();
        if (!images.isEmpty()) {
            item.imageUrl = images.get(0).getUri().toString();
        }
        // An install ad's icon and a content ad's logo fill the same icon slot.
        NativeAd.Image icon = ad instanceof NativeAppInstallAd
                ? ((NativeAppInstallAd) ad).getIcon() : ((NativeContentAd) ad).getLogo();
        if (icon != null) {
            item.iconUrl = icon.getUri().toString();
        }
        if (ad instanceof NativeContentAd) {
            item.advertiser = String.valueOf(((NativeContentAd) ad).getAdvertiser());
        }
        // The AdMob ad itself travels with the row, so the row's view can use it.
        item.payload = ad;
        return item;
    }
}
