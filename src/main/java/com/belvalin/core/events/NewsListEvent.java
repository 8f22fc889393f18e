package com.belvalin.core.events;

import com.belvalin.beans.NewsItem;

import java.util.List;

/**
 * A page of videos loaded for the list whose adapter has adapterHash; a pull-down page goes to
 * the head, any other is appended.
 */
public class NewsListEvent {

    public final List<NewsItem> newsList;
    public final boolean append;
    public final int adapterHash;

    public NewsListEvent(List<NewsItem> newsList, boolean pullDown, int adapterHash) {
        this.newsList = newsList;
        this.append = !pullDown;
        this.adapterHash = adapterHash;
    }
}
