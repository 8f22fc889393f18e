package com.belvalin.bus.events;

import com.belvalin.beans.NewsItem;

/**
 * An item at a list position: type 1 its playing row left the screen (with its cover), 4 played,
 * 6 removed from the cache.
 */
public class NewsEvent2 {

    public final int type;
    public final NewsItem item;
    public final int position;
    public String imageUrl;

    public NewsEvent2(int type, NewsItem item, int position) {
        this.type = type;
        this.item = item;
        this.position = position;
    }
}
