/*
 * Maps a NewsItem to an integer item type. getType first looks up the content type in a fixed
 * table and sends "youtube_video" to resolveVideoType. Any other content type falls back to
 * resolveType, which decides from the reason text, playability and image count. refreshType,
 * adjustType and resolveVideoType write results back into the wrapped item. The static helpers
 * test an item's current itemType and content type without a resolver instance.
 */
package com.belvalin.beans;

import android.text.TextUtils;

import com.belvalin.AppConfig;
import com.belvalin.config.AppSettings;
import com.belvalin.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsItemTypeResolver
{
    private NewsItem item;
    // content type name -> item type
    private static final HashMap<String, Integer> typeCodes = new HashMap<>();

    static {
        // Keys match exactly, unlike the case-insensitive isSpecialCategory; "video" and "funny"
        // both map to 9.
        typeCodes.put("image", 38);
        typeCodes.put("video", 9);
        typeCodes.put("joke", 6);
        typeCodes.put("horoscope", 11);
        typeCodes.put("galary", 2);
        typeCodes.put("funny", 9);
        typeCodes.put("news_category", 50);
        typeCodes.put("trending_news", 53);
        typeCodes.put("trending_status", 51);
        typeCodes.put("funny_video", 52);
        typeCodes.put("tv_show", 57);
        typeCodes.put("movies", 56);
        typeCodes.put("tv_series", 58);
        typeCodes.put("weather", 54);
        typeCodes.put("astrology", 55);
        typeCodes.put("wa_contact", 59);
    }

    public NewsItemTypeResolver(final NewsItem item)
    {
        this.item = item;
    }

    /**
     * A null item gives false rather than throwing.
     */
    public static boolean isMediaItem(final NewsItem item)
    {
        return item != null
               && (item.isVideoType()
                   || item.itemType == 6
                   || item.isAudioType()
                   || item.isTopicType()
                   || item.isLiveType());
    }

    /**
     * Because && binds tighter than ||, type 17 counts only when wide is false; the other listed
     * types count either way. The item must be non-null.
     */
    public static boolean isSpecialItem(final NewsItem item, final boolean wide)
    {
        return item.itemType == 7
               || item.itemType == 24
               || item.itemType == 26
               || item.itemType == 25
               || item.itemType == 27
               || item.itemType == 8
               || item.itemType == 4
               || item.itemType == 17 && !wide
               || item.itemType == 23
               || isSpecialCategory(item.contentType);
    }

    /**
     * Compared ignoring case, so "Weather" matches; a null category gives false.
     */
    public static boolean isSpecialCategory(final String category)
    {
        return "news_category".equalsIgnoreCase(category)
               || "trending_news".equalsIgnoreCase(category)
               || "trending_status".equalsIgnoreCase(category)
               || "funny_video".equalsIgnoreCase(category)
               || "movies".equalsIgnoreCase(category)
               || "tv_series".equalsIgnoreCase(category)
               || "tv_show".equalsIgnoreCase(category)
               || "astrology".equalsIgnoreCase(category)
               || "wa_contact".equalsIgnoreCase(category)
               || "weather".equalsIgnoreCase(category);
    }

    /**
     * A content type found in typeCodes wins outright; otherwise contentType must be non-null,
     * since switching on a null String throws NullPointerException.
     */
    int getType()
    {
        if (typeCodes.containsKey(item.contentType)) {
            return typeCodes.get(item.contentType);
        } else {
            switch (item.contentType) {
                case "youtube_video":
                    return resolveVideoType();

                default:
                    return resolveType();
            }
        }
    }

    /**
     * A non-empty reason forces 9 before playability or images are checked. For itemType 1: three
     * images give 3 and two give 21, either becoming 1 in compact mode. Failing both checks with a
     * non-empty images or gallery list keeps 1, and with both lists empty gives 0.
     */
    int resolveType()
    {
        if (!TextUtils.isEmpty(item.reason)) {
            return 9;
        }

        if (item.canPlay()) {
            return (item.itemType);
        }

        if (item.itemType == 1) {
            if (item.hasEnoughImages(3)) {
                if (AppSettings.getInstance().isCompactMode()) {
                    return 1;
                }
                return 3;

            } else if (item.hasEnoughImages(2)) {
                if (AppSettings.getInstance().isCompactMode()) {
                    return 1;
                }
                return 21;

            } else if (item.images.size() != 0 || item.gallery.size() != 0) {
                return (item.itemType);

            } else {
                return 0;
            }
        }

        return (item.itemType);
    }

    /**
     * Only types 1, 21 and 3 are recomputed: the type is reset to 0, then raised by image count.
     * Example: type 21 with three images becomes 3, and with card layout enabled becomes 41. The
     * result is stored in item.itemType and returned.
     */
    public int refreshType()
    {
        if (item.itemType == 1
            || item.itemType == 21
            || item.itemType == 3) {

            item.itemType = 0;

            if (item.hasEnoughImages(3)) {
                item.itemType = 3;

            } else if (item.hasEnoughImages(2)) {
                item.itemType = 21;

            } else if (item.hasEnoughImages(1)) {
                item.itemType = 1;
            }
        }

        if (AppConfig.getInstance().isCardLayoutEnabled()) {
            if (item.itemType == 1) {
                item.itemType = 42;
            }

            if (item.itemType == 21
                || item.itemType == 3) {
                item.itemType = 41;
            }
        }

        return item.itemType;
    }

    /**
     * Without sourceJson this returns 15. It also writes item.videoSourceType as a side effect on the
     * 39 paths.
     */
    int resolveVideoType()
    {
        JSONObject source = item.sourceJson;
        if (source == null) {
            LogUtil.error("VIDEO", "错误~!!视频类型需要先获取videoSource数据!!!");
            return 15;
        }

        String expiringMP4 = source.optString("expiring_mp4", "");
        boolean hasProgressiveMP4s = source.has("mp4") || source.has("gif");
        boolean hasYoutubeId = source.has("youtube_id");

        // An expiring_mp4 that is empty or the literal text "null" counts as absent. Otherwise
        // 140081 is set, replaced by 140082 or 140083 for source name "yt" or "fb", and 39 is
        // returned.
        if (!TextUtils.isEmpty(expiringMP4) && !"null".equalsIgnoreCase(expiringMP4)) {
            item.videoSourceType = 140081;

            String source_name = item.getSourceName();
            if (source_name.equals("yt")) {
                item.videoSourceType = 140082;

            } else if (source_name.equals("fb")) {
                item.videoSourceType = 140083;
            }

            return 39;

        } else if (hasProgressiveMP4s) {
            item.videoSourceType = 140081;
            return 39;

        } else if (hasYoutubeId) {

        } else {
            return 15;
        }

        return 15;
    }

    /**
     * Each check re-reads itemType after earlier ones may have changed it, and applies only when
     * isRecType holds.
     */
    void adjustType()
    {
        if (item.isAudioType() && item.isRecType()) {
            item.itemType = 22;
        }

        if (item.isTopicType() && item.isRecType()) {
            item.itemType = 40;
        }

        if (item.itemType == 9 && item.isRecType()) {
            item.itemType = 33;
        }
    }

    /**
     * True only for the eight listed values.
     */
    boolean isPlainType()
    {
        return item.itemType == 6
               || item.itemType == 5
               || item.itemType == 10
               || item.itemType == 8
               || item.itemType == 11
               || item.itemType == 4
               || item.itemType == 2
               || item.itemType == 18;
    }
}
