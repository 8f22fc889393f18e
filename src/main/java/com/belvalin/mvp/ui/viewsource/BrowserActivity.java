/*
 * Opens a page in a NewsWebView. Back walks the view's history before it leaves the screen. On
 * destroy the view is cleared and then destroyed. A non-empty push id with the intent is reported
 * as an opened push.
 */
package com.belvalin.mvp.ui.viewsource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.belvalin.push.common.PushTracker;
import com.belvalin.widgets.web.NewsWebView;

/**
 * Shows the page of the "url" extra in an in-app web view; links open in the same view.
 */
public class BrowserActivity extends Activity {
    private NewsWebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        // Starting from a non-activity context, such as the application, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new NewsWebView(this);
        // A plain client keeps link loads inside this view rather than handing them to an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String pushId = getIntent().getStringExtra("push_id");
        if (!TextUtils.isEmpty(pushId)) {
            PushTracker.reportOpened(this, pushId, "browser");
        }
        String url = getIntent().getStringExtra("url");
        // An empty or missing url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.clearAll();
        webView.destroy();
        super.onDestroy();
    }
}
