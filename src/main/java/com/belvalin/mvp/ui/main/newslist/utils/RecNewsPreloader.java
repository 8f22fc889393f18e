package com.belvalin.mvp.ui.main.newslist.utils;

import android.util.Log;

import com.belvalin.beans.NewsItem;
import com.belvalin.feed.callback.NewsLoadCallback;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐新闻的预加载工具类
 */

public final class RecNewsPreloader {


    private static final List<NewsItem> recNewsCache = new ArrayList<>();
    private static boolean recNewsTaken;

    public static void preloadRecNews() {
        // Reopens the cache so the next load result can fill it.
        recNewsTaken = false;
        NewsDataManager.getInstance().loadNews("rec", new NewsLoadCallback() {
            @Override
            public void onLoaded(List<NewsItem> list) {
                Log.e("","### =====> preloadRecNews done !");
                // Results arriving after takeRecNews are dropped. An empty result keeps the old
                // cache.
                if (CollectionUtils.isNotEmpty(list) && !recNewsTaken) {
                    recNewsCache.clear();
                    recNewsCache.addAll(list);
                }
            }
        });
    }

    public static  List<NewsItem> takeRecNews() {
        recNewsTaken = true;
        // A copy: a later preload that finishes before the next take clears and refills the
        // shared list, not the one the caller holds.
        return new ArrayList<>(recNewsCache);
    }
}
