/*
 * Keeps one item and its list position; report logs a "news_read" analytics event with the given
 * progress and source and the whole seconds since setStartTime.
 */
package com.belvalin.network.model;

import android.os.Bundle;

import com.belvalin.beans.NewsItem;
import com.belvalin.tracking.analytics.Analytics;

/**
 * Times the reading of one item and logs it (id, type, position, progress, source, seconds).
 */
public class NewsReadTracker {
    private final NewsItem item;
    private final int position;
    private long startTime;

    public NewsReadTracker(NewsItem item, int position) {
        this.item = item;
        this.position = position;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void report(float progress, String source) {
        Bundle params = new Bundle();
        params.putString("id", item.newsId);
        params.putString("type", item.contentType);
        params.putInt("position", position);
        params.putFloat("progress", progress);
        params.putString("source", source);
        // Integer division truncates: a start 65,900 ms ago logs 65.
        params.putLong("duration", (System.currentTimeMillis() - startTime) / 1000);
        Analytics.logEvent("news_read", params);
    }
}
