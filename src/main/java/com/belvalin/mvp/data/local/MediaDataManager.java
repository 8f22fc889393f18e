/*
 * Keeps followed sources as NewsMedia rows in the "media" table through a BaseDao subclass. clear,
 * save and getAll each run their database work inside a DatabaseTask, so the caller's thread never
 * touches the table. Only getAll hands back a result, passing it to its listener from
 * onPostExecute. Writes and reads are separate tasks, so a getAll started right after save may or
 * may not see the new rows.
 */
package com.belvalin.mvp.data.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.NewsMedia;
import com.simple.database.dao.BaseDao;
import com.simple.database.listeners.DataListener;
import com.simple.database.task.DatabaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed sources stored locally (table "media").
 */
public class MediaDataManager {

    static class MediaDao extends BaseDao<NewsMedia> {
        MediaDao() {
            super("media");
        }

        /**
         * Writes each field by column name; parseItem reads the same columns back by position in
         * this same order, so adding or moving a column means changing both methods.
         */
        @Override
        protected void toValues(ContentValues values, NewsMedia m) {
            values.put("id", m.id);
            values.put("name", m.name);
            values.put("media_key", m.key);
            values.put("icon_url", m.iconUrl);
            values.put("content", m.content);
            values.put("unread_count", m.unreadCount);
            values.put("update_time", m.updateTime);
            // The boolean is stored as 1 or 0; parseItem treats only 1 as subscribed, so any other
            // stored number reads back as false.
            values.put("subscribed", m.subscribed ? 1 : 0);
        }

        @Override
        protected Object parseItem(Cursor c) {
            NewsMedia m = new NewsMedia();
            m.id = c.getString(0);
            m.name = c.getString(1);
            m.key = c.getString(2);
            m.iconUrl = c.getString(3);
            m.content = c.getString(4);
            m.unreadCount = c.getInt(5);
            m.updateTime = c.getLong(6);
            m.subscribed = c.getInt(7) == 1;
            return m;
        }

        // Placeholder rows are not stored.
        @Override
        protected boolean isInvalid(NewsMedia m) {
            return m == null || m.itemType == 3;
        }
    }

    private final MediaDao dao = new MediaDao();

    /**
     * Runs in the background and reports nothing back, so a caller cannot tell when the rows are
     * gone.
     */
    public void clear() {
        new DatabaseTask<Void>() {
            @Override
            protected Void doInBackground() {
                // No where clause and no arguments, so the delete is not narrowed to any rows.
                dao.delete(null, null);
                return null;
            }
        }.execute();
    }

    public void save(List<NewsMedia> list) {
        // A copy: the caller's list is the adapter's, which changes later.
        final List<NewsMedia> copy = new ArrayList<>(list);
        new DatabaseTask<Void>() {
            @Override
            protected Void doInBackground() {
                // Works on the copy made on the caller's thread, so later changes to the caller's
                // list do not reach this insert.
                dao.insertAll(copy);
                return null;
            }
        }.execute();
    }

    public void getAll(final DataListener<List<NewsMedia>> listener) {
        new DatabaseTask<List<NewsMedia>>() {
            @Override
            protected List<NewsMedia> doInBackground() {
                return dao.query(null, null, null, null);
            }

            @Override
            protected void onPostExecute(List<NewsMedia> result) {
                // Runs after the query finishes, on the main thread, so the listener may update
                // views directly.
                listener.onDataLoaded(result);
            }
        }.execute();
    }
}
