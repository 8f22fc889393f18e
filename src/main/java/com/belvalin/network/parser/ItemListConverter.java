/*
 * Converts a JSON array of category entries into ChannelItems in array order; non-object entries
 * are skipped and a null array yields an empty list.
 */
package com.belvalin.network.parser;

import com.belvalin.beans.ChannelItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Category grid entries {key, name, color, icon} to ChannelItems; null gives an empty list.
 */
public class ItemListConverter {

    public List<ChannelItem> convert(JSONArray array) {
        ArrayList<ChannelItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                // The array index, not the count of kept items, is passed, so a skipped entry
                // leaves a gap: entries at 0 and 2 get 0 and 2.
                ChannelItem item = new ChannelItem(json.optString("key"), json.optString("name"), i, false);
                item.key = json.optString("key");
                item.color = json.optString("color");
                item.iconUrl = json.optString("icon");
                list.add(item);
            }
        }
        return list;
    }
}
