package com.belvalin.network.parser.json;

import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.NewsConverter;
import com.belvalin.network.parser.news.NewsJsonParser;
import com.belvalin.news.parser.AstrologyNewsParser;
import com.belvalin.news.parser.ChannelNewsParser;
import com.belvalin.news.parser.NewsListParser;
import com.belvalin.news.parser.ParcelableNewsParser;
import com.belvalin.news.parser.WhatsAppNewsParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item JSON to NewsItem: special cards go by their type to the card parsers of news.parser,
 * every other item to NewsJsonParser.
 */
public class JsonParser {
    private static final Map<String, NewsConverter> CARDS = new HashMap<>();

    static {
        CARDS.put("astrology", new AstrologyNewsParser());
        CARDS.put("news_category", new ChannelNewsParser());
        NewsConverter list = new NewsListParser();
        for (String type : new String[]{"trending_news", "trending_status", "funny_video", "movies", "tv_series", "tv_show"}) {
            CARDS.put(type, list);
        }
        CARDS.put("weather", new ParcelableNewsParser());
        CARDS.put("wa_contact", new WhatsAppNewsParser());
    }

    /** time is the refresh time the item is stamped with (may be null). */
    public static NewsItem parse(JSONObject json, String time) {
        NewsConverter card = CARDS.get(json.optString("type"));
        NewsItem item = card != null ? (NewsItem) card.convert(json) : NewsJsonParser.parseItem(json);
        // The list's next page starts after the last item's read tag (LastNewsFinder), cards included.
        item.readTag = json.optString("read_tag");
        if (time != null) {
            item.refreshTime = time;
        }
        return item;
    }

    public static NewsItem parseNews(JSONObject json, String recordTime) {
        return parse(json, recordTime);
    }

    public List<NewsItem> parseList(JSONArray array) {
        List<NewsItem> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    list.add(parse(json, null));
                }
            }
        }
        return list;
    }

    /** The items of a {"list":[...]} answer. */
    public List<NewsItem> parseHeadlines(JSONObject response, boolean isLoadMore, boolean headline) {
        return parseList(response == null ? null : response.optJSONArray("list"));
    }
}
