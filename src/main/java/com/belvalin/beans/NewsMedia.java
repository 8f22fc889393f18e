package com.belvalin.beans;

import java.io.Serializable;

/**
 * A news source the user can follow. Travels as the "subscribe_bean" Intent extra.
 */
public class NewsMedia implements Serializable {
    public String id;
    public String name;
    public String key;
    public String iconUrl;
    public String content;
    /** View type in the media lists; 3 is a placeholder row. */
    public int itemType;
    public int unreadCount;
    /** Milliseconds since the epoch. */
    public long updateTime;
    public boolean subscribed;
    public boolean noRecommend;

    public static NewsMedia createPlaceholder() {
        NewsMedia media = new NewsMedia();
        media.itemType = 3;
        return media;
    }
}
