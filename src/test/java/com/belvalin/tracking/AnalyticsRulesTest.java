/*
 * Checks what analytics records by reading the lines Robolectric's ShadowLog captured under the
 * analytics tag. events filters those lines by an event-name prefix. Each test drives one source
 * (the impression tracker, RefreshStats, or an item event on AppEventBus) and counts or inspects
 * the matching lines.
 */
package com.belvalin.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvalin.beans.NewsItem;
import com.belvalin.bus.AppEventBus;
import com.belvalin.stats.item.ItemEventFactory;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.stats.refresh.RefreshStats;
import com.belvalin.tracking.impression.ImpressionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric supplies the Android Log whose output ShadowLog keeps, which is what events reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsRulesTest {

    /** The events that reached the analytics SDK stand-in, starting with prefix. */
    private static List<String> events(String prefix) {
        List<String> result = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
            // Callers end their prefixes with a space where they mean one exact event name, so
            // "impression " cannot match a longer name that starts with the same word.
            if (item.msg.startsWith(prefix)) {
                result.add(item.msg);
            }
        }
        return result;
    }

    /**
     * A NewsItem with only its id set, which is all these tests read back.
     */
    private static NewsItem item(String id) {
        NewsItem item = NewsItem.create();
        item.newsId = id;
        return item;
    }

    @Test
    public void anItemIsReportedAsSeenOnceThoughTheListReportsItOnEveryScroll() {
        NewsItem first = item("seen-1");
        ImpressionTracker.getInstance().track(first, 0);
        ImpressionTracker.getInstance().track(item("seen-2"), 1);
        // The same item at the same position again must not log again. The expected 2 is one
        // impression per distinct item.
        ImpressionTracker.getInstance().track(first, 0);

        assertEquals(2, events("impression ").size());
    }

    @Test
    public void feedLoadsAreCountedPerCategory() {
        // Each record logs one feed_refresh line with a running count for its category. After rec,
        // video, rec, the third line has category=rec and count=2, and the second (video) has
        // count=1.
        RefreshStats stats = new RefreshStats();
        stats.record("rec");
        stats.record("video");
        stats.record("rec");

        List<String> loads = events("feed_refresh ");
        assertEquals(3, loads.size());
        assertTrue(loads.get(2).contains("category=rec") && loads.get(2).contains("count=2"));
        assertTrue(loads.get(1).contains("count=1"));
    }

    @Test
    public void itemEventsOfTheStatisticsBusAreLoggedWhenTheListFlushesThem() {
        Analytics.start();
        NewsItem video = item("video-1");
        video.putExtraString("area", "loading_area");
        AppEventBus.getInstance().post(ItemEventFactory.create(video, 4, true));
        // Posting alone logs nothing. The line is written only once the bus is flushed.
        assertEquals(0, events("item_").size());

        AppEventBus.getInstance().flush();
        // Exactly one item_loading line, carrying the item's area extra, its id and auto=true.
        List<String> logged = events("item_loading ");
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).contains("area=loading_area"));
        assertTrue(logged.get(0).contains("news_id=video-1"));
        assertTrue(logged.get(0).contains("auto=true"));
    }
}
