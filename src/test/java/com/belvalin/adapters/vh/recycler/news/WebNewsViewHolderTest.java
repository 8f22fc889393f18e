package com.belvalin.adapters.vh.recycler.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.utils.WebViewListJsHandler;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The in-feed web card loads its page, and a link its page asks for opens in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebNewsViewHolderTest {

    @Test
    public void webCardLoadsItsPageAndOpensLinksInTheBrowser() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebNewsViewHolder holder = new WebNewsViewHolder(new FrameLayout(activity));
        NewsItem item = NewsItem.create();
        item.authorName = "http://127.0.0.1/card.html";
        holder.attachNewsItem(0, item);
        ShadowWebView web = shadowOf(holder.getWebView());
        assertEquals(item.authorName, web.getLastLoadedUrl());

        WebViewListJsHandler js = (WebViewListJsHandler) web.getJavascriptInterface("AndroidImgHandler");
        assertFalse(js.isQuizEnabled());
        js.openAWebView("http://127.0.0.1/more.html");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/more.html", intent.getStringExtra("url"));
        holder.release();
    }
}
