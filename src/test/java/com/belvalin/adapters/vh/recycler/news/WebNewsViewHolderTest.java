/*
 * Binds a web card to an item and drives the JavaScript interface registered as AndroidImgHandler.
 * It reads the intents recorded by the activity's shadow, idling the main looper after each
 * interface call so that posted work runs before the intents are checked.
 */
package com.belvalin.adapters.vh.recycler.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.utils.WebViewListJsHandler;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.notificationcenter.NotificationCenterActivity;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-feed web card loads its page, a link its page asks for opens in the in-app browser, and of the
 * screens it names only those a card may open are opened.
 */
@RunWith(RobolectricTestRunner.class)
public class WebNewsViewHolderTest {

    @Test
    public void webCardLoadsItsPageAndOpensLinksInTheBrowserAndOnlyTheScreensItMayOpen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebNewsViewHolder holder = new WebNewsViewHolder(new FrameLayout(activity));
        NewsItem item = NewsItem.create();
        item.originUrl = "http://127.0.0.1/card.html";
        holder.attachNewsItem(0, item);
        ShadowWebView web = shadowOf(holder.getWebView());
        // Binding loads the item's origin URL into the holder's WebView.
        assertEquals(item.originUrl, web.getLastLoadedUrl());

        WebViewListJsHandler js = (WebViewListJsHandler) web.getJavascriptInterface("AndroidImgHandler");
        // A plain card starts with quiz features off.
        assertFalse(js.isQuizEnabled());
        js.openAWebView("http://127.0.0.1/more.html");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Links open in BrowserActivity, with the address in the url extra.
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/more.html", intent.getStringExtra("url"));

        // Two screen requests: NewsDetailActivity is not started and NotificationCenterActivity
        // is, so exactly one intent follows.
        js.openActivity(NewsDetailActivity.class.getName());
        js.openActivity(NotificationCenterActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        holder.release();
    }
}
