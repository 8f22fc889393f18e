package com.belvalin.feed.loader;

import com.belvalin.beans.NewsItem;

import org.json.JSONObject;

/**
 * Builds a NewsItem from an item's stored JSON (PreloadNewsCache rebuilds type 17 items with it).
 */
public interface NewsItemLoader {
    NewsItem load(JSONObject json);
}
