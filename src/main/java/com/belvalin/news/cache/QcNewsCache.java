/*
 * Keeps items in qc_news with the same field-to-column mapping as the main news cache, plus the
 * loading flag in is_hctr, but reads them back by its own column positions. Special-category items
 * get no second table here; insert simply drops special items. Rows also carry an
 * is_qc_offline_read flag, which markOfflineRead and markOfflineUnread set by g_index and which is
 * not read back into items.
 */
package com.belvalin.news.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsItemTypeResolver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QcNewsCache extends NewsCacheBase {
    public QcNewsCache() {
        super("qc_news");
    }

    /**
     * Tri-state for m_subscribed: null gives -1, true gives 1, false gives 0.
     */
    private static int booleanToInt(Boolean b) {
        return b == null ? -1 : b ? 1 : 0;
    }

    /**
     * -1 gives null, 1 gives true, and any other value gives false.
     */
    private static Boolean intToBoolean(int i) {
        if (i == -1) {
            return null;
        }
        return i == 1;
    }

    @Override
    protected void toValues(ContentValues addTo, NewsItem newsItem) {
        addTo.put("id", newsItem.newsId);
        addTo.put("title", newsItem.title);
        addTo.put("time", newsItem.subtitle);
        addTo.put("source", newsItem.imageUrl);
        addTo.put("origin_url", newsItem.originUrl);
        addTo.put("is_read", newsItem.read ? 1 : 0);
        addTo.put("category", newsItem.category);
        addTo.put("seq_id", newsItem.seqId);
        addTo.put("fav_id", newsItem.groupKey);
        // The refreshed type is stored, and readItem recomputes it again after reading.
        addTo.put("type", newsItem.getRefreshedItemType());
        addTo.put("is_offline_content", newsItem.visible ? 1 : 0);
        addTo.put("like_count", newsItem.likeCount);
        addTo.put("video_url", newsItem.reason);
        addTo.put("type_str", newsItem.contentType);
        addTo.put("share_url", newsItem.shareUrl);
        addTo.put("is_hot", newsItem.noImage ? 1 : 0);
        addTo.put("is_trending", newsItem.collapsed ? 1 : 0);

        // Always empty, so readItem parses an empty object for rows written here and fillImages
        // finds no arrays in it.
        addTo.put("raw_json", "");

        addTo.put("news_group", newsItem.priority);
        addTo.put("comment_count", newsItem.commentCount);
        addTo.put("g_index", newsItem.sortTime);
        addTo.put("show_origin", newsItem.recommended ? 1 : 0);
        addTo.put("m_subscribed", booleanToInt(newsItem.selected));
        addTo.put("site_url", newsItem.refreshKey);
        addTo.put("refresh_time", newsItem.refreshTime);
        addTo.put("m_id", newsItem.mediaId);
        addTo.put("m_avatar", newsItem.topic);
        addTo.put("is_offline_show", newsItem.sponsored ? 1 : 0);
        addTo.put("category_label", newsItem.categoryLabel);
        addTo.put("refresh_id", newsItem.trackingId);
        addTo.put("is_readed", newsItem.read ? 1 : 0);
        addTo.put("ad_type", newsItem.adType);
        addTo.put("is_share", newsItem.downloaded ? 1 : 0);
        addTo.put("is_comment", newsItem.favorite ? 1 : 0);
        addTo.put("ext_params", newsItem.sessionId);
        // is_hctr carries the loading flag; readItem reads it from column 44.
        addTo.put("is_hctr", newsItem.loading ? 1 : 0);
        // JSON fields are stored as text, empty when null.
        addTo.put("video_source", newsItem.sourceJson != null ? newsItem.sourceJson.toString() : "");
        addTo.put("show_trending", newsItem.commented ? 1 : 0);
        addTo.put("show_quick_view_btn", newsItem.shared ? 1 : 0);
        addTo.put("show_summary", newsItem.showSummary ? 1 : 0);
        addTo.put("load_ad", newsItem.folded ? 1 : 0);
        addTo.put("is_mp", newsItem.hidden ? 1 : 0);
        addTo.put("has_commented", newsItem.banned ? 1 : 0);
        addTo.put("extra_json", newsItem.payloadJson != null ? newsItem.payloadJson.toString() : "");
        addTo.put("liked", newsItem.liked ? 1 : 0);
    }


    @Override
    protected Object parseItem(Cursor cursor) {
        return readItem(cursor);
    }

    /**
     * Clears is_qc_offline_read for every row whose g_index equals an item's sortTime, one update
     * per item, so rows sharing a g_index change together. The first failure is printed and ends
     * the loop, leaving later items unchanged.
     */
    public void markOfflineUnread(List<NewsItem> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                ContentValues value = new ContentValues();
                value.put("is_qc_offline_read", 0);
                database.update("qc_news", value, "g_index=?", new String[]{list.get(i).sortTime + ""});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the flag to 1 on all rows with this item's g_index; failures are only printed.
     */
    public void markOfflineRead(NewsItem newsItem) {
        try {
            ContentValues value = new ContentValues();
            value.put("is_qc_offline_read", 1);
            database.update("qc_news", value, "g_index=?", new String[]{newsItem.sortTime + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads by position. From column 32 on the indices differ from NewsCache's reader, and several
     * columns are skipped, so they must track the qc_news column order.
     */
    protected NewsItem readItem(Cursor cursor) {
        NewsItem ret = NewsItem.create();
        ret.newsId = cursor.getString(0);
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
        ret.contentType = cursor.getString(14);
        ret.shareUrl = cursor.getString(15);
        ret.noImage = cursor.getInt(16) == 1;
        ret.collapsed = cursor.getInt(17) == 1;

        String raw = cursor.getString(18);

        JSONObject json = null;

        try {
            // An empty raw_json becomes an empty object, so fillImages gets a non-null json unless
            // parsing fails.
            json = !TextUtils.isEmpty(raw) ? new JSONObject(raw) : new JSONObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ret.priority = cursor.getInt(19);
        ret.commentCount = cursor.getInt(20);
        ret.sortTime = cursor.getInt(21);
        // Column 23 holds the tri-state value written by booleanToInt.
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
        ret.adType = cursor.getString(33);
        ret.downloaded = cursor.getInt(35) == 1;
        ret.favorite = cursor.getInt(36) == 1;

        ret.sessionId = cursor.getString(43);
        // loading is read from column 44, which toValues writes as is_hctr.
        ret.loading = cursor.getInt(44) == 1;

        String videoSource = cursor.getString(45);
        // An empty video_source leaves sourceJson as NewsItem.create set it; a malformed one is
        // printed and skipped.
        if (!TextUtils.isEmpty(videoSource)) {
            try {
                ret.sourceJson = new JSONObject(videoSource);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ret.commented = cursor.getInt(46) == 1;
        ret.shared = cursor.getInt(47) == 1;
        ret.showSummary = cursor.getInt(48) == 1;
        ret.folded = cursor.getInt(49) == 1;
        ret.hidden = cursor.getInt(50) == 1;
        ret.banned = cursor.getInt(51) == 1;
        String extString = cursor.getString(52);
        try {
            // Empty payload text gives an empty object.
            if (!TextUtils.isEmpty(extString)) {
                ret.payloadJson = new JSONObject(extString);
            } else {
                ret.payloadJson = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Images come from the shared tables first, then from the json arrays.
        fillImages(ret, json);

        // Only the refreshed type is applied; there is no display-order step here.
        ret.itemType = ret.getRefreshedItemType();

        // Any positive value counts as liked.
        ret.liked = cursor.getInt(53) > 0;
        return ret;
    }


    @Override
    public void insert(NewsItem newsItem) {
        // Special items, checked with the resolver flag false, are not stored; all others go
        // through the base insert with their images.
        boolean skip = NewsItemTypeResolver.isSpecialItem(newsItem, false);
        if (skip)
            return;
        super.insert(newsItem);
    }
}
