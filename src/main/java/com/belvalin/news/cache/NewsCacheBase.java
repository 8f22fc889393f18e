/*
 * Shared base for the news tables. Besides each item's own row, it keeps the item's top images and
 * gallery images in two image tables, and its comments and detail json in further tables. All of
 * these are held in static fields shared by every subclass instance. Writes add or replace image
 * rows alongside the item row, and reads refill the image lists through fillImages. removeItem
 * deletes the row together with its comments, images and detail, and may post a NewsEvent2.
 */
package com.belvalin.news.cache;

import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.AppConfig;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.NewsEvent2;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.list.ListLimiter;
import com.simple.database.dao.BaseDao;

import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

abstract class NewsCacheBase extends BaseDao<NewsItem> {
    /**
     * Static, so every cache subclass reads and writes the same image tables, keyed by news_id.
     */
    protected static NewsImageCache topImages = new NewsImageCache("news_top_images_v2");
    protected static NewsImageCache relatedImages = new NewsImageCache("related_images_v2");

    private static CommentCache commentCache = new CommentCache();

    private static NewsDetailCache detailCache = new NewsDetailCache();

    public NewsCacheBase(String confName) {
        super(confName);
    }

    @Override
    public void insert(NewsItem item) {
        // The item row is written first, then top images into one table and gallery images into
        // the other.
        super.insert(item);
        if (ListUtils.isNotEmpty(item.images)) {
            topImages.insertAll(item.images);
        }
        if (ListUtils.isNotEmpty(item.gallery)) {
            relatedImages.insertAll(item.gallery);
        }
    }

    /**
     * Writes each item's row and image rows, whatever a subclass does with insert.
     */
    protected void insertRows(List<NewsItem> items) {
        for (NewsItem item : items) {
            super.insert(item);
            if (ListUtils.isNotEmpty(item.images)) topImages.insertAll(item.images);
            if (ListUtils.isNotEmpty(item.gallery)) relatedImages.insertAll(item.gallery);
        }
    }

    /**
     * Writes or rewrites the item's row, and puts its image rows in place of the stored ones, as
     * insert does for a new row.
     */
    @Override
    public void insertOrUpdate(NewsItem item, String where, String[] args) {
        // Stored images are replaced only when the item carries a non-empty list; an empty or null
        // list leaves the old rows in place.
        super.insertOrUpdate(item, where, args);
        if (ListUtils.isNotEmpty(item.images)) {
            topImages.deleteByNewsId(item.newsId);
            topImages.insertAll(item.images);
        }
        if (ListUtils.isNotEmpty(item.gallery)) {
            relatedImages.deleteByNewsId(item.newsId);
            relatedImages.insertAll(item.gallery);
        }
    }

    /**
     * Table rows win. The raw json's top_images and related_images arrays are parsed only when the
     * table has none, and what they yield is written back so the next read finds it. Failures are
     * printed and leave whatever lists were already set.
     */
    protected final void fillImages(NewsItem newsItem, JSONObject raw) {
        try {
            newsItem.images = topImages.queryList("news_id=?", new String[]{newsItem.newsId});
            newsItem.gallery = relatedImages.queryList("news_id=?", new String[]{newsItem.newsId});
            if (ListUtils.isEmpty(newsItem.images) && raw != null) {
                newsItem.images = ClockUtils.parseImages(newsItem.newsId, raw.optJSONArray(("top_images")));
                if (ListUtils.isNotEmpty(newsItem.images)) topImages.insertAll(newsItem.images);
            }
            if (ListUtils.isEmpty(newsItem.gallery) && raw != null) {
                newsItem.gallery = ClockUtils.parseImages(newsItem.newsId, raw.optJSONArray(("related_images")));
                if (ListUtils.isNotEmpty(newsItem.gallery)) relatedImages.insertAll(newsItem.gallery);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearImages(String newsId) {
        commentCache.deleteByNewsId(newsId);
        topImages.deleteByNewsId(newsId);
        relatedImages.deleteByNewsId(newsId);
    }

    @Override
    protected List<NewsItem> parseList(Cursor cursor) {
        List<NewsItem> ret = super.parseList(cursor);
        // Every list query result is passed through ListLimiter with the configured list limit and
        // 3.
        ListLimiter.limit(ret, AppConfig.getListLimit(), 3);
        return ret;
    }

    public void cacheWithRelated(NewsItem item) {
        insert(item);

        if (ListUtils.isNotEmpty(item.gallery)) {
            relatedImages.insertAll(item.gallery);
        }
    }

    public void removeItem(NewsItem item) {
        // Deletes only the row with this id in this item's category.
        delete("id=? and category=?", new String[]{item.newsId, item.category});
        commentCache.deleteByNewsId(item.newsId);
        // The event, code 6, is posted only for items that have a time label and are savable or
        // playable.
        if (!TextUtils.isEmpty(ClockUtils.getTimeLabel(item))) {
            if (item.isSavable() || item.isPlayable())
                EventBus.getDefault().post(new NewsEvent2(6, item, 0));
        }
        // Image rows are deleted only when the in-memory item has images loaded.
        if (ListUtils.isNotEmpty(item.images)) {
            topImages.deleteByNewsId(item.newsId);
        }
        if (ListUtils.isNotEmpty(item.gallery)) {
            relatedImages.deleteByNewsId(item.newsId);
        }

        detailCache.deleteByNewsId(item);
    }
}
