package com.belvalin.mvp.ui.main.fragments;

import android.os.Bundle;

import com.belvalin.tracking.analytics.Analytics;

/**
 * Counts the video items the user opens while a tab is shown, and reports the count when the tab
 * is left or its list is paused.
 */
public class MainFragmentHelper {
    private static int videoInteractions;

    public static synchronized void onVideoInteraction() {
        videoInteractions++;
    }

    public static void onTabSwitched() {
        report();
    }

    public static void release() {
        report();
    }

    private static synchronized void report() {
        if (videoInteractions > 0) {
            Bundle params = new Bundle();
            params.putInt("count", videoInteractions);
            Analytics.logEvent("video_interactions", params);
            videoInteractions = 0;
        }
    }
}
