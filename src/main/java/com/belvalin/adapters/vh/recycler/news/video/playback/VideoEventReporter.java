/*
 * Sends analytics for a video card. reportAutoPlay records a full read through
 * NewsDetailCardHelper and posts an item event on AppEventBus, at most once a second; the two log
 * methods send playing and loading events, marked auto or manual, to both Flurry and Analytics.
 */
package com.belvalin.adapters.vh.recycler.news.video.playback;

import com.flurry.android.FlurryAgent;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.newsdetail.helper.NewsDetailCardHelper;
import com.belvalin.bus.AppEventBus;
import com.belvalin.stats.item.ItemEventFactory;
import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.tracking.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

class VideoEventReporter {

    private NewsDetailCardHelper detailHelper;
    /**
     * Time of the last report in milliseconds. The starting value of 0 lets the first call
     * through.
     */
    private long lastReportTime = 0;

    void reportAutoPlay(NewsItem item, int position, boolean isFavorite) {
        // For example, with a report at time T, a call at T+800 ms is dropped and a call at T+1200
        // ms goes through.
        if (System.currentTimeMillis() - lastReportTime > 1000) {
            if (detailHelper == null) {
                // The helper is created once and rebound to each item that is reported.
                detailHelper = new NewsDetailCardHelper();
            }

            detailHelper.bind(item, position);
            detailHelper.reportRead(item, 1.0F, NewsActionHolder.getSource(isFavorite, item), null);

            AppEventBus.getInstance().post(ItemEventFactory.create(item,position, false));
            lastReportTime = System.currentTimeMillis();
        }
    }

    void logPlayingEvent(boolean auto) {
        Map<String, String> data = new HashMap<>();
        data.put("playing", auto ? "auto" : "manual");
        FlurryAgent.logEvent("gif-playing", data);
        Analytics.logGifPlaying(auto ? "auto" : "manual");
    }

    void logLoadingEvent(boolean auto) {
        Map<String, String> data = new HashMap<>();
        data.put("loading", auto ? "auto" : "manual");
        FlurryAgent.logEvent("gif-loading", data);
        Analytics.logGifLoading(auto ? "auto" : "manual");
    }
}
