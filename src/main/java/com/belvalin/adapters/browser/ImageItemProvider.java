/*
 * Serves a news item's gallery to the image browser as a count and an image URL per position.
 */
package com.belvalin.adapters.browser;

import android.content.Context;

import com.belvalin.beans.NewsItem;
import com.simple.imagebrowser.ImageProvider;

/**
 * The images of a news item's gallery, for the image browser.
 */
public class ImageItemProvider implements ImageProvider {
    private final NewsItem news;

    public ImageItemProvider(Context context, NewsItem news) {
        this.news = news;
    }

    @Override
    public int getCount() {
        // Reads the gallery each time, so it must be non-null; positions run from 0 to count minus
        // one.
        return news.gallery.size();
    }

    @Override
    public String getImageUrl(int position) {
        return news.gallery.get(position).url;
    }
}
