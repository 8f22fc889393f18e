package com.belvalin.mvp.ui.newsdetail.utils;

import android.content.Intent;

import com.belvalin.beans.NewsItem;

/**
 * Hands the opened item to the detail screens: the list sets it before starting one, a push puts
 * it in the intent ("news"), and the screen returns it in its result under the same key.
 */
public class NewsDetailHelper {

    private static NewsItem currentItem;

    public static void setCurrentItem(NewsItem item) {
        currentItem = item;
    }

    public static void setCurrentNews(NewsItem item) {
        currentItem = item;
    }

    public static NewsItem fromIntent(Intent intent) {
        NewsItem item = intent.getParcelableExtra("news");
        return item != null ? item : currentItem;
    }
}
