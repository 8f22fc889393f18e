package com.belvalin.news.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsItemTypeResolver;
import com.belvalin.feed.loader.NewsItemLoader;
import com.belvalin.utils.ListUtils;

import java.util.List;

public class PreloadNewsCache extends NewsCache {

    /**
     * Set through setResolver. While it is null, type 17 items are returned as read from the row.
     */
    private static NewsItemLoader newsResolver;

    private static NewsDetailCache detailCache;

    public PreloadNewsCache() {
        super("preload_news");
    }

    public static void setResolver(NewsItemLoader resolver) {
        PreloadNewsCache.newsResolver = resolver;
    }

    private NewsItem loadFromDetail(NewsItem newsItem) {
        // Created lazily and held statically, so all instances share one.
        if (detailCache == null) {
            detailCache = new NewsDetailCache();
        }
        JsonItem detail = detailCache.loadByNewsId(newsItem);
        // Returns null when there is no detail, the detail is empty, or the resolver yields
        // nothing. The caller then keeps the row item. category is copied so the rebuilt item keeps
        // its category.
        if (detail != null && !detail.isEmpty()) {
            NewsItem item = newsResolver.load(detail.getJson());
            if (item != null) {
                item.category = newsItem.category;
                return item;
            }
        }
        return null;
    }

    public List<NewsItem> loadSince(String category, long time) {
        // Rows of the category older than time are deleted first. At most 16 of the remaining rows
        // are returned.
        this.delete("category=? and load_ts < ? ", new String[]{category, String.valueOf(time)});
        return this.query("category=? and load_ts >= ? ", new String[]{category, String.valueOf(time)}, (String) null, String.valueOf(16));
    }

    @Override
    protected void toValues(ContentValues addTo, NewsItem newsItem) {
        // Stamps the current time into lastPlayedTime when unset, mutating the caller's item. The
        // value is stored as load_ts.
        if (newsItem.lastPlayedTime <= 0) {
            newsItem.lastPlayedTime = System.currentTimeMillis();
        }
        super.toValues(addTo, newsItem);
    }

    @Override
    public void insertAll(List<NewsItem> newsItems) {
        // Existing rows of the first item's category are cleared. The list is taken to share one
        // category.
        if (ListUtils.isNotEmpty(newsItems)) {
            this.delete("category=?", new String[]{newsItems.get(0).category});
        }
        insertRows(newsItems);
    }

    @Override
    protected Object parseItem(Cursor cursor) {
        return readItem(cursor);
    }

    @Override
    protected NewsItem readItem(Cursor cursor) {
        NewsItem ret = super.readItem(cursor);

        // type 17 items are rebuilt from their stored detail json; a card not yet in oye_news reads
        // as null and is left out
        if (ret != null && ret.itemType == 17 && newsResolver != null) {
            NewsItem item = loadFromDetail(ret);
            if (item != null) {
                return item;
            }
        }

        return ret;
    }

    @Override
    protected boolean shouldSkip(NewsItem newsItem) {
        return NewsItemTypeResolver.isSpecialItem(newsItem, true);
    }
}
