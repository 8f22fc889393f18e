/*
 * Static helpers that read parts of a news item: parseImages builds ImageItems, with nested
 * thumbnails, from JSON arrays for NewsJsonParser, the video helpers pick fields out of an item's
 * video_source object, and the rest format times or return item fields.
 */
package com.belvalin.network.parser.news;

import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Item helpers: times, image lists and the video fields of an item's video_source.
 */
public class ClockUtils {

    public NewsItem parse(JSONObject json) {
        return NewsJsonParser.parseItem(json);
    }

    public static List<ImageItem> parseImages(String newsId, JSONArray array) {
        List<ImageItem> images = new ArrayList<>();
        if (array == null) {
            return images;
        }
        for (int i = 0; i < array.length(); i++) {
            // Non-object entries give null from optJSONObject and are skipped; only the top-level
            // images get the news id, not their thumbnails.
            ImageItem image = parseImage(array.optJSONObject(i));
            if (image != null) {
                image.newsId = newsId;
                images.add(image);
            }
        }
        return images;
    }

    private static ImageItem parseImage(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImageItem image = new ImageItem(json.optString("url"), json.optInt("width"), json.optInt("height"));
        image.alt = json.optString("alt");
        image.source = json.optString("source");
        image.link = json.optString("link");
        // The recursion ends when an image has no "thumb" object, which returns null.
        image.thumb = parseImage(json.optJSONObject("thumb"));
        return image;
    }

    public static String getTimeLabel(NewsItem item) {
        // The subtitle holds the published_at text that NewsJsonParser stores.
        return item.subtitle;
    }

    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made on each call because its instances are not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getVideoUrl(NewsItem item) {
        return getVideoUrl(item.sourceJson);
    }

    /** The expiring URL (a local file while an upload runs), then the plain and gif URLs. */
    public static String getVideoUrl(JSONObject source) {
        if (source == null) {
            return "";
        }
        // The order sets the priority: with expiring_mp4 empty and mp4 "a.mp4", the result is
        // "a.mp4"; the literal text "null" counts as absent, and no match gives "".
        for (String key : new String[]{"expiring_mp4", "mp4", "gif"}) {
            String url = source.optString(key);
            if (url.length() > 0 && !"null".equals(url)) {
                return url;
            }
        }
        return "";
    }

    public static String getVideoId(JSONObject source) {
        return getYoutubeId(source);
    }

    public static String getYoutubeId(JSONObject source) {
        return source == null ? "" : source.optString("youtube_id");
    }

    public static String getExpiringMp4(JSONObject source) {
        return source == null ? "" : source.optString("expiring_mp4");
    }

    public static String getCacheKey(NewsItem item) {
        return item.newsId;
    }
}
