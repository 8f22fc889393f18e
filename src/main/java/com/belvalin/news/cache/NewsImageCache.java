/*
 * Maps ImageItem objects to and from rows of an image table whose name the caller passes in.
 * toValues writes named columns, and parseItem reads them back by position. The query must
 * therefore return news_id, url, width, height, alt, source, link, thumb_url, thumb_width and
 * thumb_height in that order. A thumbnail is written only when present and rebuilt only when
 * thumb_url is not null.
 */
package com.belvalin.news.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.ImageItem;
import com.simple.database.dao.BaseDao;

import java.util.List;

/**
 * The images of news items, one row per image keyed by news_id. Two tables use it: top images and
 * related (gallery) images.
 */
public class NewsImageCache extends BaseDao<ImageItem> {

    public NewsImageCache(String table) {
        super(table);
    }

    @Override
    protected void toValues(ContentValues values, ImageItem image) {
        values.put("news_id", image.newsId);
        values.put("url", image.url);
        values.put("width", image.width);
        values.put("height", image.height);
        values.put("alt", image.alt);
        values.put("source", image.source);
        values.put("link", image.link);
        // Without a thumb, the three thumb columns are not put into the values at all.
        if (image.thumb != null) {
            values.put("thumb_url", image.thumb.url);
            values.put("thumb_width", image.thumb.width);
            values.put("thumb_height", image.thumb.height);
        }
    }

    @Override
    protected Object parseItem(Cursor cursor) {
        ImageItem image = new ImageItem(cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
        image.newsId = cursor.getString(0);
        image.alt = cursor.getString(4);
        image.source = cursor.getString(5);
        image.link = cursor.getString(6);
        // A null thumb_url means no thumbnail was stored, so image.thumb is left unset.
        if (cursor.getString(7) != null) {
            image.thumb = new ImageItem(cursor.getString(7), cursor.getInt(8), cursor.getInt(9));
        }
        return image;
    }

    public List<ImageItem> queryList(String where, String[] args) {
        return query(where, args, null, null);
    }

    public void deleteByNewsId(String newsId) {
        // Removes every image row of one item from this instance's table.
        delete("news_id=?", new String[]{newsId});
    }
}
