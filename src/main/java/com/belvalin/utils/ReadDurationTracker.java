package com.belvalin.utils;

import android.os.Bundle;

import com.belvalin.tracking.analytics.Analytics;

/**
 * Reports how long a news list stayed on screen.
 */
public class ReadDurationTracker {

    public static void record(String category, int seconds) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putInt("seconds", seconds);
        Analytics.logEventWithParams("read_duration", params);
    }
}
