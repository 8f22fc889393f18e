/*
 * Keeps each item's raw detail json in news_detail, one row per news id, as JsonItem objects whose
 * name is the news id. saveDetail upserts on news_id, loadByNewsId reads one back and
 * deleteByNewsId removes it. Null items and empty ids are ignored.
 */
package com.belvalin.news.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.simple.database.dao.BaseDao;

public class NewsDetailCache extends BaseDao {

    public NewsDetailCache() {
        super("news_detail");
    }

    protected void fillValues(ContentValues contentValues, JsonItem newsDetail) {
        contentValues.put("news_id", newsDetail.name);
        // Stored as the json's text; readDetail gets it back from column 1.
        contentValues.put("raw_json", newsDetail.getJson().toString());
    }

    @Override
    protected void toValues(ContentValues addTo, Object detail) {
        fillValues(addTo, (JsonItem) detail);
    }

    public void deleteByNewsId(NewsItem newsItem) {
        if (newsItem != null) {
            this.delete("news_id=?", new String[]{newsItem.newsId});
        }
    }

    protected boolean isEmptyDetail(JsonItem detail) {
        // Adds an empty name to the base validity check.
        return super.isInvalid(detail) || TextUtils.isEmpty(detail.name);
    }

    public JsonItem loadByNewsId(NewsItem newsItem) {
        if (newsItem != null && !TextUtils.isEmpty(newsItem.newsId)) {
            return (JsonItem) this.queryOne("news_id=?", new String[]{newsItem.newsId});
        } else {
            return null;
        }
    }

    @Override
    protected Object parseItem(Cursor cursor) {
        return this.readDetail(cursor);
    }

    public void saveDetail(JsonItem detail) {
        if (detail != null && !TextUtils.isEmpty(detail.name)) {
            // Upsert keyed on news_id, so saving the same id again replaces the stored json.
            insertOrUpdate(detail, "news_id=?", new String[]{detail.name});
        }
    }

    @Override
    protected boolean isInvalid(Object detail) {
        return isEmptyDetail((JsonItem) detail);
    }

    protected JsonItem readDetail(Cursor cursor) {
        // Column 0 is news_id and column 1 is raw_json.
        return new JsonItem(cursor.getString(0), cursor.getString(1));
    }
}
