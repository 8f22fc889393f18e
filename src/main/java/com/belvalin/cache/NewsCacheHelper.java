package com.belvalin.cache;

import com.belvalin.beans.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The last rows each list showed, kept in memory under the list's news source ("media", a search,
 * ...) for the screens opened from that list.
 */
public class NewsCacheHelper {
    private static final Map<String, List<NewsItem>> lists = new HashMap<>();

    public static synchronized void save(List<NewsItem> items, String newsSource) {
        lists.put(newsSource, new ArrayList<>(items));
    }
}
