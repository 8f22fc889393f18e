package com.belvalin.bus.events;

import com.belvalin.beans.NewsItem;

/**
 * A change to one news item (like, favorite, comments, removal...), applied to the lists that
 * show it by NewsItemUpdater. type: 1 reported, 2/3 liked (video/other), 4/5 favorite, 7 gallery,
 * 10 comments, 16 reaction, ...; holder is the action bar that made the change and updateFlag
 * the hash of its activity, so that screen rebinds that holder directly.
 */
public class NewsUpdateEvent {

    public final NewsItem news;
    // The same item; the list fragments read it under this name.
    public final NewsItem item;
    public int type;
    public Object holder;
    public int updateFlag;
    public Object target;

    public NewsUpdateEvent(NewsItem news) {
        this.news = news;
        this.item = news;
    }

    public static NewsUpdateEvent create(NewsItem news, int type) {
        NewsUpdateEvent event = new NewsUpdateEvent(news);
        event.type = type;
        return event;
    }
}
