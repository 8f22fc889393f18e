// Part of the com.simple.database stand-in: the columns of the app's tables, in the order the
// caches read them by position (NewsCache, QcNewsCache, OyeNewsCache, NewsDetailCache, NewsImageCache).
// A DAO's table is created from the columns listed here; a table not listed gets none.
package com.simple.database;

import java.util.HashMap;
import java.util.Map;

public class Tables {
    // Columns 0-31 of news, preload_news and qc_news. Column 2 is never written.
    private static final String NEWS_HEAD = "id TEXT, title TEXT, content TEXT, time TEXT, source TEXT,"
            + " origin_url TEXT, is_read INTEGER, category TEXT, seq_id TEXT, fav_id TEXT, type INTEGER,"
            + " is_offline_content INTEGER, like_count INTEGER, video_url TEXT, type_str TEXT, share_url TEXT,"
            + " is_hot INTEGER, is_trending INTEGER, raw_json TEXT, news_group INTEGER, comment_count INTEGER,"
            + " g_index INTEGER, show_origin INTEGER, m_subscribed INTEGER, site_url TEXT, refresh_time TEXT,"
            + " m_id TEXT, m_avatar TEXT, is_offline_show INTEGER, category_label TEXT, refresh_id TEXT,"
            + " is_readed INTEGER";

    private static final String NEWS = NEWS_HEAD + ", ad_type TEXT, offline_label TEXT, is_share INTEGER,"
            + " is_comment INTEGER, attitude TEXT, happy_count INTEGER, angry_count INTEGER, sad_count INTEGER,"
            + " shocked_count INTEGER, video_duration TEXT, is_next_ad INTEGER, ext_params TEXT, load_ts INTEGER,"
            + " cgroup TEXT, b_ad INTEGER, video_source TEXT, show_trending INTEGER, show_quick_view_btn INTEGER,"
            + " show_summary INTEGER, load_ad INTEGER, is_mp INTEGER, has_commented INTEGER, extra_json TEXT,"
            + " shared_count INTEGER, liked INTEGER, show_beauty_mask INTEGER";

    private static final String QC_NEWS = NEWS_HEAD + ", is_qc_offline_read INTEGER, ad_type TEXT,"
            + " offline_label TEXT, is_share INTEGER, is_comment INTEGER, attitude TEXT, happy_count INTEGER,"
            + " angry_count INTEGER, sad_count INTEGER, shocked_count INTEGER, video_duration TEXT, ext_params TEXT,"
            + " is_hctr INTEGER, video_source TEXT, show_trending INTEGER, show_quick_view_btn INTEGER,"
            + " show_summary INTEGER, load_ad INTEGER, is_mp INTEGER, has_commented INTEGER, extra_json TEXT,"
            + " liked INTEGER";

    private static final Map<String, String> COLUMNS = new HashMap<>();

    static {
        COLUMNS.put("news", NEWS);
        COLUMNS.put("preload_news", NEWS);
        COLUMNS.put("favorite_news", NEWS);
        COLUMNS.put("qc_news", QC_NEWS);
        COLUMNS.put("oye_news", "news_id TEXT, type TEXT, category TEXT, raw_json TEXT, news_group INTEGER,"
                + " g_index INTEGER");
        COLUMNS.put("news_detail", "news_id TEXT, raw_json TEXT");
        String images = "news_id TEXT, url TEXT, width INTEGER, height INTEGER, alt TEXT, source TEXT, link TEXT,"
                + " thumb_url TEXT, thumb_width INTEGER, thumb_height INTEGER";
        COLUMNS.put("news_top_images_v2", images);
        COLUMNS.put("related_images_v2", images);
        COLUMNS.put("comments", "news_id TEXT");
        COLUMNS.put("extra_data", "nid TEXT");
        COLUMNS.put("channels", "category TEXT, name TEXT, channel_key TEXT, color TEXT, icon_url TEXT,"
                + " sort_order INTEGER");
        COLUMNS.put("cities", "name TEXT, description TEXT, city_key TEXT, keywords TEXT, priority INTEGER");
        COLUMNS.put("push_messages", "push_id TEXT, type TEXT, title TEXT, is_read INTEGER, time INTEGER");
        COLUMNS.put("media", "id TEXT, name TEXT, media_key TEXT, icon_url TEXT, content TEXT, unread_count INTEGER,"
                + " update_time INTEGER, subscribed INTEGER");
    }

    /** The column definitions of a table, or null when it is not listed here. */
    public static String columns(String table) {
        return COLUMNS.get(table);
    }

    /** The first column of a table: the key update(item) matches on. */
    public static String keyOf(String table) {
        String columns = COLUMNS.get(table);
        return columns.substring(0, columns.indexOf(' '));
    }
}
