package com.belvalin.data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.belvalin.push.PushHelper;
import com.simple.database.dao.BaseDao;
import com.simple.database.listeners.DbListener;
import com.simple.database.task.DatabaseTask;

/**
 * The push messages received, one row per push id, with a read flag. The launcher badge shows
 * the unread count.
 */
public class PushStore extends BaseDao<Bundle> {

    public PushStore() {
        super("push_messages");
    }

    @Override
    protected void toValues(ContentValues values, Bundle data) {
        values.put("push_id", PushHelper.getPushId(data));
        values.put("type", PushHelper.getType(data));
        values.put("title", PushHelper.getTitle(data));
        values.put("is_read", 0);
        values.put("time", System.currentTimeMillis());
    }

    /** Stores a received push as unread (a repeat of the same push id replaces it). */
    public void save(final Bundle data) {
        new DatabaseTask<Void>() {
            @Override
            protected Void doInBackground() {
                insertOrUpdate(data, "push_id=?", new String[]{PushHelper.getPushId(data)});
                return null;
            }
        }.execute();
    }

    public void markRead(final String pushId, final Runnable done) {
        new DatabaseTask<Void>() {
            @Override
            protected Void doInBackground() {
                ContentValues values = new ContentValues();
                values.put("is_read", 1);
                db().update(tableName, values, "push_id=?", new String[]{pushId});
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done.run();
            }
        }.execute();
    }

    /** Unread pushes of the given type, or of all types when type is null. */
    public void queryCount(final String type, final DbListener<Integer> listener) {
        new DatabaseTask<Integer>() {
            @Override
            protected Integer doInBackground() {
                String sql = "SELECT COUNT(*) FROM " + tableName + " WHERE is_read=0";
                Cursor cursor = type == null ? db().rawQuery(sql, null)
                        : db().rawQuery(sql + " AND type=?", new String[]{type});
                try {
                    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                listener.onComplete(result);
            }
        }.execute();
    }
}
