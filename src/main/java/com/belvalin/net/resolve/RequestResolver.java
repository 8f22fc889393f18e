package com.belvalin.net.resolve;

import com.belvalin.beans.NewsItem;
import com.belvalin.feed.loader.NewsItemLoader;
import com.belvalin.network.parser.json.JsonParser;

import org.json.JSONObject;

/**
 * Rebuilds items from detail JSON with the app's item parser.
 */
public class RequestResolver implements NewsItemLoader {

    @Override
    public NewsItem load(JSONObject json) {
        return json == null ? null : JsonParser.parse(json, null);
    }
}
