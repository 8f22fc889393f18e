/*
 * Converts the "list" array of a channel news object into ChannelItem entries with one shared
 * converter, then stores that list in the extras under the content type.
 */
package com.belvalin.news.parser;

import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.ItemListConverter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChannelNewsParser extends NewsParser {

    /**
     * It is static, so a single converter serves every instance of this parser.
     */
    private static final ItemListConverter parser = new ItemListConverter();

    @Override
    protected void fillPayload(JSONObject json, NewsItem news) {
        ArrayList<ChannelItem> channels = (ArrayList<ChannelItem>) parser.convert(json.optJSONArray("list"));
        news.extras.putParcelableArrayList(news.contentType, channels);
    }
}
