/*
 * Holds the text, image URLs and backend data of one native ad, created only through the static
 * create factory.
 */
package com.belvalin.beans;

import com.belvalin.ad.model.AdInfo;

public class NativeAdItem {
    public String title = "";
    public String body = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String actionText = "";
    public Object payload;
    public AdInfo adData;
    public String advertiser = "";

    private NativeAdItem() {

    }

    public static NativeAdItem create() {
        return new NativeAdItem();
    }


    public static void recycle(Object ad) {

    }


    /**
     * A null payload is skipped. Otherwise the payload is passed to recycle, and the field keeps
     * its reference afterwards.
     */
    public void clearPayload() {
        if (payload == null) {
            return;
        }
        recycle(payload);
    }

    @Override
    public String toString() {
        return "NativeAdItem{" +
                "adTitle='" + title + '\'' +
                ", adBody='" + body + '\'' +
                ", adAction='" + actionText + '\'' +
                '}';
    }
}
