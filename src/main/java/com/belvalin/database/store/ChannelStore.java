/*
 * Stores the channel list in the "channels" table through BaseDao, turning each ChannelItem into
 * ContentValues and back from a cursor. saveChannels empties the table and then inserts the new
 * list. loadChannels reads the rows back ordered by sort_order.
 */
package com.belvalin.database.store;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.ChannelItem;
import com.simple.database.dao.BaseDao;

import java.util.List;

/**
 * The stored channel list (table "channels"), kept in its sort order.
 */
public class ChannelStore extends BaseDao<ChannelItem> {

    public ChannelStore() {
        super("channels");
    }

    /**
     * Replaces the stored list with the given one.
     */
    public static void saveChannels(List<ChannelItem> channels) {
        ChannelStore store = new ChannelStore();
        // Passing no selection or arguments targets every row, so the insert that follows leaves
        // exactly the given list stored.
        store.delete(null, null);
        store.insertAll(channels);
    }

    public static List<ChannelItem> loadChannels() {
        // Rows are ordered by sort_order, so the list comes back in its saved order.
        return new ChannelStore().query(null, null, "sort_order", null);
    }

    @Override
    protected void toValues(ContentValues values, ChannelItem item) {
        values.put("category", item.category);
        values.put("name", item.name);
        values.put("channel_key", item.key);
        values.put("color", item.color);
        values.put("icon_url", item.iconUrl);
        values.put("sort_order", item.sortOrder);
    }

    @Override
    protected Object parseItem(Cursor cursor) {
        // Columns are read by position: category, name, channel_key, color, icon_url, then
        // sort_order (5). This is the order toValues writes them.
        ChannelItem item = new ChannelItem(cursor.getString(0), cursor.getString(1), cursor.getInt(5), false);
        item.key = cursor.getString(2);
        item.color = cursor.getString(3);
        item.iconUrl = cursor.getString(4);
        return item;
    }
}
