/*
 * Stores special-category cards in oye_news as their full content json, with id, type, category
 * and the two ordering values beside it. readItem rebuilds the item by parsing that json, then
 * sets id, category, news_group and g_index from the columns.
 */
package com.belvalin.news.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.network.parser.json.JsonParser;
import com.simple.database.dao.BaseDao;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OyeNewsCache extends BaseDao {
    public OyeNewsCache() {
        super("oye_news");
    }

    protected void fillValues(ContentValues values, NewsItem newsItem) {
        values.put("news_id", newsItem.newsId);
        values.put("type", newsItem.contentType);
        values.put("category", newsItem.category);
        // The whole card content as text; readItem hands it to JsonParser.
        values.put("raw_json", newsItem.getContentJson().toString());

        values.put("news_group", newsItem.priority);
        values.put("g_index", newsItem.sortTime);
    }

    @Override
    protected void toValues(ContentValues values, Object object) {
        fillValues(values, (NewsItem) object);
    }

    @Override
    protected Object parseItem(Cursor cursor) {
        return readItem(cursor);
    }

    protected NewsItem readItem(Cursor cursor) {
        // Every rebuilt item gets the current time as its record time, not a stored one.
        String recordTime = ClockUtils.formatDate(new Date());

        NewsItem ret = NewsItem.create();
        String newsId = cursor.getString(0);
        String category = cursor.getString(2);
        String rawJson = cursor.getString(3);
        int newsGroup = cursor.getInt(4);
        int position = cursor.getInt(5);

        try {
            JSONObject json = new JSONObject(rawJson);
            // The id column is written into the json so the parser sees it, replacing any id the
            // stored json had.
            json.put("id", newsId);
            ret = JsonParser.parseNews(json, recordTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These columns override whatever the parser set for these fields.
        ret.priority = newsGroup;
        ret.sortTime = position;
        ret.newsId = newsId;
        ret.category = category;

        return ret;
    }
}
