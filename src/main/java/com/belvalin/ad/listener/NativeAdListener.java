package com.belvalin.ad.listener;

import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.beans.NewsItem;

/**
 * Receives each native ad a loader turns into a list item.
 */
public interface NativeAdListener {
    void onLoadNativeAd(NewsItem ad, BaseAdLoader adLoader);
}
