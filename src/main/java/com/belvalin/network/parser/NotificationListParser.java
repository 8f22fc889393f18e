/*
 * Builds one NewsReplyEntry per object in the array, skipping other entries; a null array gives an
 * empty list.
 */
package com.belvalin.network.parser;

import com.belvalin.beans.NewsReplyEntry;
import com.belvalin.network.parser.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification entries {id, title, summary, count, news} to NewsReplyEntry.
 */
public class NotificationListParser {

    public List<NewsReplyEntry> parse(JSONArray array) {
        List<NewsReplyEntry> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            NewsReplyEntry entry = new NewsReplyEntry();
            entry.id = json.optString("id");
            entry.title = json.optString("title");
            entry.summary = json.optString("summary");
            entry.count = json.optInt("count");
            JSONObject news = json.optJSONObject("news");
            if (news != null) {
                // The embedded news goes through JsonParser.parse, so card types get their card
                // parser, and the null time leaves refreshTime as parsed; without a news object,
                // newsItem stays unset.
                entry.newsItem = JsonParser.parse(news, null);
            }
            list.add(entry);
        }
        return list;
    }
}
