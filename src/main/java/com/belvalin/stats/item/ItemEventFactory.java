package com.belvalin.stats.item;

import android.os.Bundle;

import com.belvalin.beans.NewsItem;

/**
 * Builds the analytics events of a list item, posted on AppEventBus: a click that opens it, or
 * the start of its video loading (auto-played or started by the user).
 */
public class ItemEventFactory {

    public static final String ACTION_CLICK = "click";
    public static final String ACTION_LOADING = "loading";

    public static ItemEvent create(NewsItem item, int position) {
        return new ItemEvent(ACTION_CLICK, item, position, false);
    }

    public static ItemEvent create(NewsItem item, int position, boolean autoPlay) {
        return new ItemEvent(ACTION_LOADING, item, position, autoPlay);
    }

    /**
     * Copies what it reports from the item, extras included (e.g. "area"), so later changes to
     * the item do not alter an event already posted.
     */
    public static class ItemEvent {
        public final String action;
        public final String newsId;
        public final String trackingId;
        public final String source;
        public final int position;
        public final boolean autoPlay;
        public final Bundle extras;

        ItemEvent(String action, NewsItem item, int position, boolean autoPlay) {
            this.action = action;
            this.newsId = item.newsId;
            this.trackingId = item.trackingId;
            this.source = item.getNewsSource();
            this.position = position;
            this.autoPlay = autoPlay;
            this.extras = new Bundle(item.extras);
        }
    }
}
