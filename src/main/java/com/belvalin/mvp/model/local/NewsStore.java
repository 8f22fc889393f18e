package com.belvalin.mvp.model.local;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.news.cache.NewsCache;
import com.simple.database.listener.QueryListener;
import com.simple.database.task.DatabaseTask;

/**
 * The saved (favorite) items, one row per news id in table "favorite_news", laid out as "news".
 */
public class NewsStore extends NewsCache {
    private static NewsStore instance;

    public NewsStore() {
        super("favorite_news");
    }

    public static synchronized NewsStore getInstance() {
        if (instance == null) {
            instance = new NewsStore();
        }
        return instance;
    }

    public void save(NewsItem item) {
        insertOrUpdate(item, "id=?", new String[]{item.newsId});
    }

    public void delete(String newsId) {
        delete("id=?", new String[]{newsId});
    }

    public void remove(NewsItem item) {
        delete(item.newsId);
    }

    /**
     * Sets one column of the item's row, if it is saved.
     */
    public void updateField(NewsItem item, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db().update(tableName, values, "id=?", new String[]{item.newsId});
    }

    /**
     * Answers on the main thread. The type does not narrow the look-up: an item is saved once,
     * whatever list it was saved from.
     */
    public void isFavorited(final String newsId, String type, final QueryListener<Boolean> listener) {
        new DatabaseTask<Boolean>() {
            @Override
            protected Boolean doInBackground() {
                return DatabaseUtils.queryNumEntries(db(), tableName, "id=?", new String[]{newsId}) > 0;
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                listener.onResult(saved);
            }
        }.execute();
    }
}
