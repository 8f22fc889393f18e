package com.belvalin.beans.statistic;

import android.os.Bundle;

import com.belvalin.beans.NewsItem;

/**
 * What a user did with an article (read, like, share, ...), as sent to the server.
 */
public class NewsReadRecord {
    public String newsId;
    public String contentType;
    public String trackingId;
    public String sessionId;
    /** The category (tab) the item was shown in. */
    public String channel;
    public float progress;
    public Bundle extras = new Bundle();

    public static NewsReadRecord from(NewsItem item) {
        NewsReadRecord record = new NewsReadRecord();
        record.newsId = item.newsId;
        record.contentType = item.contentType;
        record.trackingId = item.trackingId;
        record.sessionId = item.sessionId;
        record.channel = item.category;
        return record;
    }
}
