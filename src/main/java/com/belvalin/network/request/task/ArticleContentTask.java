package com.belvalin.network.request.task;

import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;

import org.json.JSONObject;

/**
 * Fetches an item's article in the background and puts its content into the same item.
 */
public class ArticleContentTask extends ArticleDetailTask {

    @Override
    protected NewsItem doInBackground(NewsItem... items) {
        JSONObject json = fetch(items[0]);
        if (json == null) {
            return null;
        }
        items[0].contentData = new JsonItem(items[0].newsId, json);
        return items[0];
    }
}
