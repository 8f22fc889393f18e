package com.belvalin.feed.callback;

import com.belvalin.beans.NewsItem;

import java.util.List;

/**
 * Items loaded from the news store.
 */
public interface NewsLoadCallback {

    void onLoaded(List<NewsItem> items);
}
