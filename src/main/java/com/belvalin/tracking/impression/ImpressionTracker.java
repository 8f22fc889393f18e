package com.belvalin.tracking.impression;

import android.os.Bundle;

import com.belvalin.beans.NewsItem;
import com.belvalin.tracking.analytics.Analytics;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports that a list item was seen. The list reports its visible items after every scroll and
 * click, so each item (by news id) is reported once only.
 */
public class ImpressionTracker {

    private static final ImpressionTracker instance = new ImpressionTracker();

    private final Set<String> reported = new HashSet<>();

    public static ImpressionTracker getInstance() {
        return instance;
    }

    public synchronized void track(NewsItem item, int position) {
        if (!reported.add(item.newsId)) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("news_id", item.newsId);
        params.putString("tracking_id", item.trackingId);
        params.putString("position", String.valueOf(position));
        Analytics.logEvent("impression", params);
    }
}
