package com.belvalin.updates;

import android.text.TextUtils;

/**
 * The item newsId changed and its row is redrawn.
 */
public class NewsIdEvent {

    public final String newsId;

    public NewsIdEvent(String newsId) {
        this.newsId = newsId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(newsId);
    }
}
