/*
 * Sets the given source on every non-null item of a list. A null list does nothing, and null
 * entries are skipped.
 */
package com.belvalin.tagging;

import com.belvalin.beans.NewsItem;

import java.util.List;

public class NewsItemTagger {

    /** Stores the list's source ("news_source") in each item. */
    public static void tagSource(List<NewsItem> items, String source) {
        if (items == null) {
            return;
        }
        for (NewsItem item : items) {
            if (item != null) {
                item.putNewsSource(source);
            }
        }
    }
}
