package com.belvalin.stats.refresh;

import android.os.Bundle;

import com.belvalin.tracking.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the feed loads of each category since start and reports each with its count.
 */
public class RefreshStats {

    private final Map<String, Integer> counts = new HashMap<>();

    public synchronized void record(String category) {
        Integer count = counts.get(category);
        count = count == null ? 1 : count + 1;
        counts.put(category, count);

        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("count", String.valueOf(count));
        Analytics.logEvent("feed_refresh", params);
    }
}
