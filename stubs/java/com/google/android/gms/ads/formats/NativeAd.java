// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.NativeAd): the one plain ad.
// Its images are the stand-in news server's placeholders (the "belvalin.api.url" setting).
package com.google.android.gms.ads.formats;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {

    private final AdListener adListener;

    NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Headline, body and call to action are fixed strings here, while the real ad returns the
     * texts served with that ad.
     */
    public CharSequence getHeadline() {
        return "Stand-in ad";
    }

    public CharSequence getBody() {
        return "A plain ad from the ad SDK stand-in.";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    /** The cover; empty without the server setting. */
    public List<Image> getImages() {
        Image cover = image("blue.png");
        return cover == null ? Collections.<Image>emptyList() : Collections.singletonList(cover);
    }

    Image image(String name) {
        String base = System.getProperty("belvalin.api.url");
        if (base == null) {
            return null;
        }
        return new Image(Uri.parse(base + (base.endsWith("/") ? "" : "/") + "img/" + name));
    }

    void impression() {
        Log.i("NativeAd", "impression");
        adListener.onAdImpression();
    }

    void click() {
        Log.i("NativeAd", "click");
        adListener.onAdClicked();
    }

    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
