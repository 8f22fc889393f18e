/*
 * Base for the news parsers. convert casts the source to a JSONObject, and parseNews fills the
 * fields every news type shares. It then calls the subclass's fillPayload, which adds the
 * type-specific payload to the extras. The payload is added last, after the id, the type and the
 * raw JSON are set.
 */
package com.belvalin.news.parser;

import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.NewsConverter;

import org.json.JSONObject;

abstract class NewsParser implements NewsConverter {
    @Override
    public Object convert(Object source) {
        return parseNews((JSONObject)source);
    }

    public NewsItem parseNews(JSONObject json) {
        NewsItem news = NewsItem.create();

        String type = json.optString("type", "");
        news.setType(type);
        // without an id in the json, a unique one is generated
        news.newsId = json.optString("id", java.util.UUID.randomUUID().toString());
        news.seqId = json.optString("seq_id");
        news.subtitle = json.optString("published_at");
        // Keeps the whole source object paired with the id chosen above, so a generated id is used
        // here too.
        news.contentData = new JsonItem(news.newsId, json);
        // A missing flag gives false.
        news.extras.putBoolean("async", json.optBoolean("async"));
        fillPayload(json, news);
        return news;
    }

    protected abstract void fillPayload(JSONObject json, NewsItem news);
}
