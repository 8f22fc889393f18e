package com.belvalin.network.response;

import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.callback.CompletionListener;
import com.belvalin.network.parser.json.JsonParser;

import org.json.JSONObject;

import java.util.List;

/**
 * Parses list and article answers and hands them to the callback (success: null result).
 */
public class FeedResponses {
    private static final JsonParser parser = new JsonParser();

    /** A feed page; its items are filed under region (the category) when one is given. */
    public static void deliverFeed(String region, JSONObject response, boolean isLoadMore, CompletionListener<List<NewsItem>> callback) {
        List<NewsItem> items = parser.parseHeadlines(response, isLoadMore, false);
        if (!TextUtils.isEmpty(region)) {
            for (NewsItem item : items) {
                item.category = region;
            }
        }
        callback.onComplete(null, items);
    }

    public static void deliverList(JSONObject response, CompletionListener<List<NewsItem>> callback) {
        callback.onComplete(null, parser.parseHeadlines(response, false, false));
    }

    public static void deliverArticle(JSONObject response, ApiCallback<NewsItem> callback) {
        callback.onComplete(null, response == null ? null : JsonParser.parse(response, null));
    }
}
