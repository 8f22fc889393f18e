/*
 * Maps one item JSON object, or each object of an array, onto a new NewsItem through optString,
 * optInt and optBoolean, so missing fields become "", 0 or false rather than errors. The nested
 * video_source and image arrays go through ClockUtils, and the whole JSON is kept as the item's
 * contentData.
 */
package com.belvalin.network.parser.news;

import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Item JSON to NewsItem. The fields are those the caches store under the same
 * column names (NewsCache.toValues): source in imageUrl, ...
 */
public class NewsJsonParser {

    public static List<NewsItem> parse(JSONArray array) {
        // A null array gives an empty list; entries that are not objects are skipped.
        ArrayList<NewsItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(parseItem(json));
            }
        }
        return list;
    }

    public static NewsItem parseItem(JSONObject json) {
        NewsItem item = NewsItem.create();
        item.newsId = json.optString("id");
        item.title = json.optString("title");
        item.subtitle = json.optString("published_at");
        item.imageUrl = json.optString("source");
        item.originUrl = json.optString("origin_url");
        item.shareUrl = json.optString("share_url");
        item.category = json.optString("category");
        item.seqId = json.optString("seq_id");
        // The list's next page starts after the last item's read tag (LastNewsFinder).
        item.readTag = json.optString("read_tag");
        item.mediaId = json.optString("media_id");
        item.likeCount = json.optInt("like_count");
        item.commentCount = json.optInt("comment_count");
        item.shareCount = json.optInt("share_count");
        item.readCount = json.optInt("read_count");
        item.dislikeCount = json.optInt("dislike_count");
        item.liked = json.optBoolean("liked");
        item.favorite = json.optBoolean("favorite");
        item.nextAd = json.optBoolean("is_next_ad");
        item.needsRefresh = json.optBoolean("b_ad");
        item.videoDuration = json.optString("video_duration");
        // sourceJson is null when video_source is missing or not an object; the ClockUtils video
        // helpers accept that null.
        item.sourceJson = json.optJSONObject("video_source");
        // reason holds the playable URL chosen by ClockUtils.getVideoUrl, or "" when there is no
        // usable video source.
        item.reason = ClockUtils.getVideoUrl(item.sourceJson);
        item.images = ClockUtils.parseImages(item.newsId, json.optJSONArray("top_images"));
        item.gallery = ClockUtils.parseImages(item.newsId, json.optJSONArray("related_images"));
        // The full JSON stays reachable through contentData under the news id.
        item.contentData = new JsonItem(item.newsId, json);
        // extras gets "async" as false when the key is absent.
        item.extras.putBoolean("async", json.optBoolean("async"));
        // Last: the display type depends on the images and the video source.
        item.setType(json.optString("type"));
        return item;
    }
}
