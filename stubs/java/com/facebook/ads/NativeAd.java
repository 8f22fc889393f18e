// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd): one plain ad. Its images are
// the stand-in news server's placeholders (the "belvalin.api.url" setting); a click on the
// registered view and the impression are only logged and passed to the listener.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class NativeAd implements Ad {

    private static final String TAG = "FacebookAds";

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Icon; null without the server setting. */
    public Image getAdIcon() {
        return serverImage("img/icon.png", 96, 96);
    }

    /** Cover image; null without the server setting. */
    public Image getAdCoverImage() {
        return serverImage("img/blue.png", 640, 360);
    }

    /** A placeholder image of the stand-in news server; null without the server setting. */
    private static Image serverImage(String path, int width, int height) {
        String base = System.getProperty("belvalin.api.url");
        if (base == null) {
            return null;
        }
        return new Image(base + (base.endsWith("/") ? "" : "/") + path, width, height);
    }

    public String getAdTitle() {
        return "Stand-in ad";
    }

    public String getAdBody() {
        return "A plain ad from the ad SDK stand-in.";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    /** The advertiser. */
    public String getAdSocialContext() {
        return "Ad stand-in";
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setMediaViewAutoplay(boolean autoplay) {
    }

    public void registerViewForInteraction(View view) {
        Log.i(TAG, "impression " + placementId);
        if (adListener != null) {
            adListener.onLoggingImpression(this);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "click " + placementId);
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
