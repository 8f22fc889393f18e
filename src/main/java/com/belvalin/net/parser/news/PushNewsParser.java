package com.belvalin.net.parser.news;

import android.os.Bundle;
import android.text.TextUtils;

import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.network.parser.json.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A news push's data to a PushNewsItem: the keys PushHelper reads (push_id, title, img_url, type,
 * preview, pop_up, cached_msg), plus "news" (the item JSON),
 * "pull_news" (fetch the news by push id) and "big_picture".
 */
public class PushNewsParser {

    public static PushNewsItem parse(Bundle data) {
        PushNewsItem item = new PushNewsItem();
        item.pushId = data.getString("push_id", "");
        item.title = data.getString("title");
        item.imageUrl = data.getString("img_url");
        item.newsType = data.getString("type");
        item.preview = "1".equals(data.getString("preview"));
        item.showDialog = isTrue(data.get("pop_up"));
        item.cachedMsg = data.getBoolean("cached_msg");
        item.needFetch = isTrue(data.get("pull_news"));
        item.bigPicture = isTrue(data.get("big_picture"));
        String news = data.getString("news");
        if (!TextUtils.isEmpty(news)) {
            try {
                item.news = JsonParser.parse(new JSONObject(news), null);
                item.newsList = new ArrayList<>();
                item.newsList.add(item.news);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    private static boolean isTrue(Object flag) {
        return flag != null && ("true".equals(flag.toString()) || "1".equals(flag.toString()));
    }
}
