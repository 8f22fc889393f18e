package com.belvalin.ad.style;

import com.belvalin.beans.NewsItem;
import com.belvalin.res.R;

/**
 * Picks the inner layout of an AdMob row: media style for playable ad items, text style otherwise.
 */
public final class AdStyles {

    private AdStyles() {
    }

    public static boolean isMediaStyle(NewsItem item) {
        return item != null && item.isPlayable();
    }

    public static int getLayoutId(NewsItem item) {
        return R.layout.news_google_ad_style_text;
    }

    public static int getPlayableLayoutId(NewsItem item) {
        return R.layout.news_google_ad_style_media;
    }
}
