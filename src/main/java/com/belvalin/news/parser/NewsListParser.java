/*
 * Parses the nested "list" array into child NewsItem objects and stores them as a parcelable list
 * in the parent item's extras, keyed by content type.
 */
package com.belvalin.news.parser;

import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.news.NewsJsonParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsListParser extends NewsParser {
    @Override
    protected void fillPayload(JSONObject json, NewsItem news) {
        ArrayList<NewsItem> items = (ArrayList<NewsItem>) NewsJsonParser.parse(json.optJSONArray("list"));
        news.extras.putParcelableArrayList(news.contentType, items);
    }
}
