package com.belvalin.mvp.ui.main.newslist.utils;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;

/**
 * A favorite change made without network. Two changes of the same item are equal, so a second
 * toggle cancels the first.
 */
public class PendingFavorite {
    private final NewsItem item;
    private final NewsReadRecord record;
    private final String status;

    public PendingFavorite(NewsItem item, NewsReadRecord record, String status) {
        this.item = item;
        this.record = record;
        this.status = status;
    }

    public NewsItem getItem() {
        return item;
    }

    public String getStatus() {
        return status;
    }

    public String getNewsId() {
        return item.newsId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PendingFavorite && getNewsId().equals(((PendingFavorite) o).getNewsId());
    }

    @Override
    public int hashCode() {
        return getNewsId().hashCode();
    }
}
