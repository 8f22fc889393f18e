package com.belvalin.callback;

import com.belvalin.beans.NewsItem;

import org.json.JSONObject;

import java.util.List;

/**
 * Similar articles of an item, with the raw response they were parsed from.
 */
public interface SimilarArticlesCallback {

    void onLoaded(List<NewsItem> items, JSONObject response);
}
