package com.belvalin.bus.events;

import com.belvalin.beans.NewsItem;

/**
 * From a video holder: type 1 an item was opened, type 2 a detail screen takes over the
 * player, so the list keeps it over the next pause.
 */
public class NewsEvent {

    public final int type;
    public final NewsItem item;

    public NewsEvent(int type) {
        this(null, type);
    }

    public NewsEvent(NewsItem item, int type) {
        this.item = item;
        this.type = type;
    }
}
