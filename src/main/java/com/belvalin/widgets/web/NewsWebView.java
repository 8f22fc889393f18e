package com.belvalin.widgets.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the in-feed web card.
 */
public class NewsWebView extends WebView {

    public NewsWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Drops the page, its history and cache before the view is destroyed.
     */
    public void clearAll() {
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
        clearCache(true);
        removeAllViews();
    }
}
