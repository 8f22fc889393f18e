/*
 * Logs one "news_like" analytics event carrying the given recommendation type, source and hidden
 * flag; nothing is stored or retried here.
 */
package com.belvalin.mvp.ui.newsdetail.share;

import android.os.Bundle;

import com.belvalin.tracking.analytics.Analytics;

/**
 * Records a like for the recommendation statistics.
 */
public class NewsDetailShareHelper {

    public static void record(String recType, String source, boolean hidden) {
        Bundle params = new Bundle();
        params.putString("rec_type", recType);
        params.putString("source", source);
        params.putBoolean("hidden", hidden);
        Analytics.logEventWithParams("news_like", params);
    }
}
