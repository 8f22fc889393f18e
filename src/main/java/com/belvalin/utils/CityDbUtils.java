/*
 * Stores the city list in the "cities" table through BaseDao. toValues maps each FilterItem to
 * columns, and parseItem maps them back. saveCities and loadCities run in the background as
 * DatabaseTask work, and loadCities gives its result to the listener in onPostExecute.
 */
package com.belvalin.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.beans.FilterItem;
import com.simple.database.dao.BaseDao;
import com.simple.database.listeners.DbListener;
import com.simple.database.task.DatabaseTask;

import java.util.List;

/**
 * The local copy of the server's city list (table "cities"), in the server's order.
 */
public class CityDbUtils extends BaseDao<FilterItem> {

    public CityDbUtils() {
        super("cities");
    }

    /** Replaces the stored list with the given one, on the database thread. */
    public static void saveCities(final List<FilterItem> cities) {
        new DatabaseTask<Void>() {
            @Override
            protected Void doInBackground() {
                CityDbUtils db = new CityDbUtils();
                // Deleting with no selection clears every row first, so afterwards the table holds
                // only the new list.
                db.delete(null, null);
                db.insertAll(cities);
                return null;
            }
        }.execute();
    }

    public static void loadCities(final DbListener<List<FilterItem>> listener) {
        new DatabaseTask<List<FilterItem>>() {
            @Override
            protected List<FilterItem> doInBackground() {
                // Sorting by rowid returns the cities in the order they were inserted, which is
                // the order saveCities received them.
                return new CityDbUtils().query(null, null, "rowid", null);
            }

            @Override
            protected void onPostExecute(List<FilterItem> result) {
                listener.onComplete(result);
            }
        }.execute();
    }

    @Override
    protected void toValues(ContentValues values, FilterItem item) {
        values.put("name", item.name);
        values.put("description", item.description);
        values.put("city_key", item.key);
        // Keywords are joined with commas, and a null array is stored as an empty string.
        values.put("keywords", item.keywords == null ? "" : TextUtils.join(",", item.keywords));
        values.put("priority", item.priority);
    }

    @Override
    protected Object parseItem(Cursor cursor) {
        FilterItem item = new FilterItem();
        // Reads columns by position 0 to 4, so it depends on the cursor's columns being in the
        // order toValues writes them.
        item.name = cursor.getString(0);
        item.description = cursor.getString(1);
        item.key = cursor.getString(2);
        // An empty stored string gives an empty array, not null, so a null array that was saved
        // comes back empty.
        item.keywords = TextUtils.split(cursor.getString(3), ",");
        item.priority = cursor.getInt(4);
        return item;
    }
}
