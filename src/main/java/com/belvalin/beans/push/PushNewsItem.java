package com.belvalin.beans.push;

import com.belvalin.beans.NewsItem;

import java.util.List;

/**
 * A news push: the item(s) it carries and how it is to be shown.
 */
public class PushNewsItem {
    public String pushId;
    public String title;
    public String imageUrl;
    /** "article" or "youtube". */
    public String newsType;
    public NewsItem news;
    public List<NewsItem> newsList;
    /** The news is fetched from the server by push id. */
    public boolean needFetch;
    public boolean cachedMsg;
    public boolean showDialog;
    public boolean preview;
    public boolean bigPicture;

    public boolean isPullNews() {
        return needFetch;
    }

    public boolean isYoutubeNews() {
        return "youtube".equals(newsType);
    }
}
