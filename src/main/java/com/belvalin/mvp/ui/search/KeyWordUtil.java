/*
 * Keeps shared highlight state for news search results. Each open search screen registers a key
 * through trackActivity, which also makes that key's item list the current one. highlightTitle
 * rewrites a title only while some screen is registered, and only for an item not already in the
 * current list. It turns the result's <em> markers into red font tags, and stripHighlight removes
 * those tags again.
 */
package com.belvalin.mvp.ui.search;

import android.util.Log;

import com.belvalin.beans.NewsItem;
import com.belvalin.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyWordUtil {
    /**
     * Values are never read; highlightTitle reads only the size, as a gate.
     */
    private static Map<Long, Boolean> searchActivities = new HashMap<>();
    private static Map<Long, List<NewsItem>> newsItemsByActivity = new HashMap<>();
    private static List<NewsItem> highlightedItems;

    public static String highlightTitle(NewsItem newsItem) {
        String title = newsItem.title;
        if (searchActivities.size() != 0 && highlightedItems != null) {
            if (!highlightedItems.contains(newsItem)) {
                highlightedItems.add(newsItem);
                // A title wrapped as a one-element JSON array, such as ["Rain <em>today</em>"],
                // loses its two leading and two trailing characters.
                if (title.startsWith("[\"") && title.endsWith("\"]")) {
                    title = title.substring(2, title.length() - 2);
                }
                // The closing marker is matched in its escaped form, with a backslash before the
                // slash.
                title = title
                    .replace("<em>", "<font color=\"red\">")
                    .replace("<\\/em>", "</font>");
            }
        }
        return title;
    }

    public static String stripHighlight(String str) {
        if (str.contains("<font color=\"red\">")) {
            return str
                .replace("<font color=\"red\">", "")
                .replace("</font>", "");
        }
        return str;
    }

    public static void clearHighlightedItems() {
        if (highlightedItems != null) {
            highlightedItems.clear();
        }
    }

    public static void trackActivity(long key, boolean added) {
        Log.e("KeyWordUtil", "hasCode: " + key);
        // Whether the screen is being added or removed, the current list becomes this key's list,
        // or a fresh one if the key has none.
        highlightedItems = newsItemsByActivity.get(key);
        if (highlightedItems == null) {
            highlightedItems = new ArrayList<>();
        }
        if (added) {
            searchActivities.put(key, added);
            newsItemsByActivity.put(key, highlightedItems);
        } else {
            searchActivities.remove(key);
            newsItemsByActivity.remove(key);
        }
        LogUtil.debug("KeyWordUtil", "sSearchActivities: " + searchActivities.size());
        LogUtil.debug("KeyWordUtil", "sNewsItems: " + newsItemsByActivity.size());
    }
}
