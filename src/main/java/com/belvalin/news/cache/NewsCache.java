/*
 * Keeps news feed items in a SQLite table through the BaseDao base. toValues maps each NewsItem
 * field to a column, and readItem reads the columns back by position. Cards whose content type is
 * a special category are also kept whole in oye_news and are read back from there instead of from
 * the row. A row's non-empty raw json is copied into news_detail during reads. Queries select per
 * category, per offline label or for unread recommendations. trimCache cuts a category back to the
 * configured maximum by removing items through removeItem, which also clears the related comment,
 * image, detail and extra-data rows.
 */
package com.belvalin.news.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.beans.JsonItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsItemTypeResolver;
import com.belvalin.config.CacheConfig;
import com.belvalin.storage.extra.ExtraDataCache;
import com.belvalin.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCache extends NewsCacheBase {

    /**
     * Holds extra data keyed by nid; removeItem deletes an item's rows from it after the base
     * removal.
     */
    private ExtraDataCache extraDataCache;

    /**
     * Receives the parsed raw_json of rows as readItem reads them, so reading has a write side
     * effect on news_detail.
     */
    private NewsDetailCache newsDetailCache = new NewsDetailCache();

    /**
     * Separate table for special-category cards; insertOrUpdate writes to it and readItem reads
     * from it by news_id.
     */
    private OyeNewsCache oyeNewsCache = new OyeNewsCache();

    public NewsCache() {
        // Default table config name for the main feed; PreloadNewsCache passes its own name
        // through the other constructor.
        this("news");
    }

    public NewsCache(String confName) {
        super(confName);
        this.extraDataCache = new ExtraDataCache();
        setVersion(5);
    }

    /**
     * Encodes a tri-state Boolean for an INTEGER column: null gives -1, true gives 1, false gives
     * 0; m_subscribed is written through it.
     */
    public static int booleanToInt(Boolean b) {
        return b == null ? -1 : b ? 1 : 0;
    }

    /**
     * Reverses booleanToInt: -1 gives null, 1 gives true, and any other value, 0 included, gives
     * false.
     */
    public static Boolean intToBoolean(int i) {
        if (i == -1) {
            return null;
        }
        return i == 1;
    }

    /**
     * Removes every listed item through removeItem; category takes no part in the deletion, which
     * matches on each item's own id and category.
     */
    private void cacheList(String category, List<NewsItem> list) {
        for (NewsItem item : list) {
            removeItem(item);
        }
    }

    /**
     * Offline items for one non-empty label whose is_offline_show is 0, ordered by news_group then
     * g_index, newest rowid first on ties. The limit string "0," + limit means offset 0 and at
     * most limit rows, e.g. limit 20 gives "0,20".
     */
    public List<NewsItem> loadOffline(String offlineLabel, int limit) {
        return query("offline_label=? and length(offline_label) > 0 and is_offline_show=0",
                new String[]{offlineLabel},
                "news_group, g_index,rowid desc", "0," + limit);
    }

    /**
     * A category's normal feed: rows with an empty offline_label, plus offline rows whose
     * is_offline_show is 1, highest news_group first, then g_index. category is bound twice, once
     * for each branch of the OR.
     */
    public List<NewsItem> loadCategory(String category, String limit) {
        return query("(category=? and length(offline_label)=0) or (category=? and is_offline_show=?)",
                new String[]{category, category, "1"},
                "news_group desc, g_index", limit);
    }

    @Override
    protected void toValues(ContentValues addTo, NewsItem newsItem) {
        // Column names differ from the field names (subtitle goes to time, imageUrl to source and
        // so on). readItem reads by column position rather than by these keys, so the two methods
        // must change together.
        addTo.put("id", newsItem.newsId);
        addTo.put("title", newsItem.title);
        addTo.put("time", newsItem.subtitle);
        addTo.put("source", newsItem.imageUrl);
        addTo.put("origin_url", newsItem.originUrl);
        addTo.put("is_read", newsItem.read ? 1 : 0);
        addTo.put("category", newsItem.category);
        addTo.put("seq_id", newsItem.seqId);
        addTo.put("fav_id", newsItem.groupKey);
        // Stores the refreshed type rather than the raw itemType field.
        addTo.put("type", newsItem.getRefreshedItemType());
        addTo.put("is_offline_content", newsItem.visible ? 1 : 0);
        addTo.put("like_count", newsItem.likeCount);
        addTo.put("video_url", newsItem.reason);
        addTo.put("type_str", newsItem.contentType);
        addTo.put("share_url", newsItem.shareUrl);
        addTo.put("is_hot", newsItem.noImage ? 1 : 0);
        addTo.put("is_trending", newsItem.collapsed ? 1 : 0);

        // Always written empty, so for rows written here readItem finds no json at column 18,
        // saves no detail and takes images only from the image tables.
        addTo.put("raw_json", "");

        addTo.put("news_group", newsItem.priority);
        addTo.put("comment_count", newsItem.commentCount);
        addTo.put("g_index", newsItem.sortTime);
        addTo.put("show_origin", newsItem.recommended ? 1 : 0);
        // Tri-state, so a null selected survives the round trip as -1.
        addTo.put("m_subscribed", booleanToInt(newsItem.selected));
        addTo.put("site_url", newsItem.refreshKey);
        addTo.put("refresh_time", newsItem.refreshTime);
        addTo.put("m_id", newsItem.mediaId);
        addTo.put("m_avatar", newsItem.topic);
        addTo.put("is_offline_show", newsItem.sponsored ? 1 : 0);
        addTo.put("category_label", newsItem.categoryLabel);
        addTo.put("refresh_id", newsItem.trackingId);
        // Both is_read and is_readed take the read flag.
        addTo.put("is_readed", newsItem.read ? 1 : 0);
        addTo.put("ad_type", newsItem.adType);
        // offline_label is the column loadOffline and loadCategory filter on.
        addTo.put("offline_label", newsItem.offlineLabel);
        addTo.put("is_share", newsItem.downloaded ? 1 : 0);
        addTo.put("is_comment", newsItem.favorite ? 1 : 0);
        addTo.put("attitude", newsItem.publishDate);
        addTo.put("happy_count", newsItem.happyCount);
        addTo.put("angry_count", newsItem.angryCount);
        addTo.put("sad_count", newsItem.sadCount);
        addTo.put("shocked_count", newsItem.readCount);
        addTo.put("video_duration", newsItem.videoDuration);
        addTo.put("is_next_ad", newsItem.nextAd ? 1 : 0);
        addTo.put("ext_params", newsItem.sessionId);
        addTo.put("load_ts", newsItem.lastPlayedTime);
        addTo.put("cgroup", newsItem.pageUrl);
        addTo.put("b_ad", newsItem.needsRefresh ? 1 : 0);
        // JSON objects are stored as text, empty when null; readItem parses them back and treats
        // empty text as absent.
        addTo.put("video_source", newsItem.sourceJson != null ? newsItem.sourceJson.toString() : "");
        addTo.put("show_trending", newsItem.commented ? 1 : 0);
        addTo.put("show_quick_view_btn", newsItem.shared ? 1 : 0);
        addTo.put("show_summary", newsItem.showSummary ? 1 : 0);
        addTo.put("load_ad", newsItem.folded ? 1 : 0);
        addTo.put("is_mp", newsItem.hidden ? 1 : 0);
        addTo.put("has_commented", newsItem.banned ? 1 : 0);
        addTo.put("extra_json", newsItem.payloadJson != null ? newsItem.payloadJson.toString() : "");
        addTo.put("shared_count", newsItem.shareCount);
        addTo.put("liked", newsItem.liked ? 1 : 0);
        addTo.put("show_beauty_mask", newsItem.showBeautyMask ? 1 : 0);
    }

    @Override
    protected Object parseItem(Cursor cursor) {
        // BaseDao's per-row hook, so every query result of this cache goes through readItem.
        return readItem(cursor);
    }

    protected NewsItem readItem(Cursor cursor) {
        NewsItem ret = NewsItem.create();
        ret.newsId = cursor.getString(0);

        // Read early so the special-category check can return before the other columns are
        // touched.
        String contentType = cursor.getString(14);

        // For special-category cards the row serves only as an index: the whole item comes from
        // oye_news under the same id, and nothing else in this row is read.
        if (NewsItemTypeResolver.isSpecialCategory(contentType)) {
            return (NewsItem) oyeNewsCache.queryOne("news_id=?", new String[]{ret.newsId});
        }

        ret.title = cursor.getString(1);

        ret.subtitle = cursor.getString(3);
        ret.imageUrl = cursor.getString(4);
        ret.originUrl = cursor.getString(5);
        ret.read = cursor.getInt(6) == 1;
        ret.category = cursor.getString(7);
        ret.seqId = cursor.getString(8);
        ret.groupKey = cursor.getString(9);
        ret.itemType = cursor.getInt(10);
        ret.visible = cursor.getInt(11) == 1;
        ret.likeCount = cursor.getInt(12);
        ret.reason = cursor.getString(13);
        ret.contentType = contentType;
        ret.shareUrl = cursor.getString(15);
        ret.noImage = cursor.getInt(16) == 1;
        ret.collapsed = cursor.getInt(17) == 1;

        // Column 18 is raw_json. When it is non-empty it is parsed and saved into news_detail, and
        // the parsed object later feeds the title fallback, the video source and the images.
        String raw = cursor.getString(18);

        JSONObject json = null;
        JsonItem detail = null;
        try {
            json = !TextUtils.isEmpty(raw) ? new JSONObject(raw) : null;
            if (json != null) {
                detail = new JsonItem(ret.newsId, json);
                newsDetailCache.saveDetail(detail);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only an empty title is replaced, and only with the detail's content.
        if (TextUtils.isEmpty(ret.title) && detail != null) {
            ret.title = detail.getJsonContent();
        }

        ret.priority = cursor.getInt(19);
        ret.commentCount = cursor.getInt(20);
        ret.sortTime = cursor.getInt(21);
        ret.recommended = cursor.getInt(22) == 1;
        // Column 23 holds booleanToInt's tri-state value.
        ret.selected = intToBoolean(cursor.getInt(23));
        ret.refreshKey = cursor.getString(24);
        ret.refreshTime = cursor.getString(25);
        ret.mediaId = cursor.getString(26);
        ret.topic = cursor.getString(27);
        ret.sponsored = cursor.getInt(28) == 1;
        ret.categoryLabel = cursor.getString(29);
        ret.trackingId = cursor.getString(30);
        // Column 31 overwrites the value read from column 6.
        ret.read = cursor.getInt(31) == 1;
        ret.adType = cursor.getString(32);
        // pageTitle is given the same value as adType.
        ret.pageTitle = ret.adType;
        ret.offlineLabel = cursor.getString(33);
        ret.downloaded = cursor.getInt(34) == 1;
        ret.favorite = cursor.getInt(35) == 1;

        ret.publishDate = cursor.getString(36);

        ret.happyCount = cursor.getInt(37);
        ret.angryCount = cursor.getInt(38);

        ret.sadCount = cursor.getInt(39);
        ret.readCount = cursor.getInt(40);
        ret.videoDuration = cursor.getString(41);
        ret.nextAd = cursor.getInt(42) == 1;
        ret.sessionId = cursor.getString(43);
        // Read as a long, unlike the int columns around it.
        ret.lastPlayedTime = cursor.getLong(44);
        ret.pageUrl = cursor.getString(45);
        ret.needsRefresh = cursor.getInt(46) == 1;

        // Precedence runs from the video_source column, to raw json's video_source object, to an
        // empty object when there is no raw json. When the raw json lacks that key, optJSONObject
        // leaves sourceJson null.
        String videoSource = cursor.getString(47);
        try {
            if (!TextUtils.isEmpty(videoSource)) {
                ret.sourceJson = new JSONObject(videoSource);
            } else {
                ret.sourceJson = json != null ? json.optJSONObject(("video_source")) : new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ret.commented = cursor.getInt(48) == 1;
        ret.shared = cursor.getInt(49) == 1;
        ret.showSummary = cursor.getInt(50) == 1;
        ret.folded = cursor.getInt(51) == 1;
        ret.hidden = cursor.getInt(52) == 1;
        ret.banned = cursor.getInt(53) == 1;
        // An empty payload gives an empty object; on a parse error payloadJson keeps whatever
        // NewsItem.create gave it.
        String extString = cursor.getString(54);
        try {
            if (!TextUtils.isEmpty(extString)) {
                ret.payloadJson = new JSONObject(extString);
            } else {
                ret.payloadJson = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ret.shareCount = cursor.getInt(55);

        // Fills both image lists from the shared image tables, falling back to the raw json's
        // arrays.
        fillImages(ret, json);

        // YouTube or local videos first take their type from getStatus.
        if ("youtube_video".equals(ret.contentType) ||
                (ret.sourceJson != null && ret.sourceJson.optBoolean("local_video"))) {
            ret.itemType = ret.getStatus();
        }

        // itemType is set three times in this order; the value kept is what getDisplayOrder
        // returns.
        ret.itemType = ret.getRefreshedItemType();
        ret.itemType = ret.getDisplayOrder();

        // Any positive value counts as liked, not only 1.
        ret.liked = cursor.getInt(56) > 0;
        ret.showBeautyMask = cursor.getInt(57) == 1;

        return ret;
    }

    /**
     * Updates only is_readed, the column that readItem's final read flag comes from, for every row
     * with this id whatever its category.
     */
    public void markRead(NewsItem newsItem) {
        ContentValues value = new ContentValues();
        value.put("is_readed", newsItem.read);
        database.update(tableName, value, "id=?", new String[]{newsItem.newsId});
    }

    @Override
    public void insert(NewsItem newsItem) {
        // single inserts are intentionally a no-op for this table
    }

    /**
     * A special card is also stored in oye_news, where readItem reads it back from.
     */
    @Override
    public void insertOrUpdate(NewsItem newsItem, String where, String[] args) {
        super.insertOrUpdate(newsItem, where, args);
        // Special cards go into both tables: the main row is what queries match and sort on, and
        // readItem fetches the content from oye_news.
        if (NewsItemTypeResolver.isSpecialCategory(newsItem.contentType)) {
            oyeNewsCache.insertOrUpdate(newsItem, "news_id=?", new String[]{newsItem.newsId});
        }
    }

    @Override
    public void cacheWithRelated(NewsItem newsItem) {
        // Items the resolver marks special are not cached; here the flag passed is false, and
        // PreloadNewsCache's override passes true.
        if (shouldSkip(newsItem)) {
            return;
        }
        // The base calls insert, which this class turns into a no-op, so here only the gallery
        // images get written.
        super.cacheWithRelated(newsItem);
    }

    protected boolean shouldSkip(NewsItem newsItem) {
        return NewsItemTypeResolver.isSpecialItem(newsItem, false);
    }

    @Override
    public void removeItem(NewsItem newsItem) {
        // Base removal comes first (row, comments, images, detail and the possible event), then
        // the item's extra-data rows by nid.
        super.removeItem(newsItem);
        extraDataCache.delete("nid=?", new String[]{newsItem.newsId});
    }

    public void trimCache(String category, boolean dropOldest) {
        // A null or empty category does nothing.
        if (TextUtils.isEmpty(category)) {
            return;
        }

        // A null limit loads the whole category in loadCategory's order.
        List<NewsItem> list = this.loadCategory(category, null);
        int size = list.size();

        LogUtil.debug(("") , "### cache size : " + size);

        // Below the configured maximum nothing is removed; at exactly the maximum the computed
        // range is empty.
        if (size < CacheConfig.getInstance().getMaxCacheSize()) {
            return;
        }

        int[] range = computeRange(dropOldest, size);

        // subList is a view; cacheList deletes through removeItem and does not alter the list
        // itself.
        list = list.subList(range[0], range[1]);

        cacheList(category, list);
    }

    /**
     * Returns the [from, to) indices of loaded items to remove. With a maximum of 100 and a size
     * of 130, dropOldest false gives [100, 130] and true gives [0, 30], the first 30 in
     * loadCategory's order; either way 30 items go. Below the maximum it returns [0, 0].
     */
    public int[] computeRange(boolean dropOldest, int size) {
        int total = CacheConfig.getInstance().getMaxCacheSize();
        if (size < total) {
            return new int[]{0, 0};
        }

        int fromIndex = total, toIndex = size;

        if (dropOldest) {
            fromIndex = 0;
            toIndex = size - total;
        }
        return new int[]{fromIndex, toIndex};
    }

    @Override
    public void insertAll(List<NewsItem> newsItems) {
        // bulk inserts are intentionally a no-op for this table
    }

    public List<NewsItem> loadRecommended() {
        // Up to ten unread rows in the rec category, in no stated order.
        return query("category=? and is_readed=?",
                new String[]{"rec", "0"}, null, "10");
    }
}
