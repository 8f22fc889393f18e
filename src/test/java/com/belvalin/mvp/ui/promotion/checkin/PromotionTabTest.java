package com.belvalin.mvp.ui.promotion.checkin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The promotion tab loads its page, and the page's bridge calls reach the app and are answered; other sites' are not. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTabTest {

    @Test
    public void pageCallIsAnswered() throws Exception {
        // The base URL must be set before the fragment loads its page, because the expected page
        // address is built from ApiConfig.baseUrl.
        ApiConfig.setBaseUrl(NewsServer.start());
        Activity host = Robolectric.setupActivity(Activity.class);
        PromotionFragment tab = PromotionFragment.newInstance(new Bundle(), null);
        tab.setPromotionParam("p7");
        // commitNow attaches the fragment at once, so getView() below is not null; the cast needs
        // the fragment's root view to be the WebView itself.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        WebView web = (WebView) tab.getView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(ApiConfig.baseUrl + "pages/promotion.html", shadow.getLastLoadedUrl());

        // What the page's script does: AndroidJsConnector.connect(), then prompt("ndb://...").
        Object connector = shadow.getJavascriptInterface("AndroidJsConnector");
        Method connect = connector.getClass().getMethod("connect");
        // getMethod finds the public connect method, but invoking it can still throw
        // IllegalAccessException when the connector's class is not public, which setAccessible
        // avoids.
        connect.setAccessible(true);
        connect.invoke(connector);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:try{NDB.onReady('promotion');}catch(e){}", shadow.getLastLoadedUrl());
        String page = ApiConfig.baseUrl + "pages/promotion.html";
        prompt(web, page, "ndb://promotion:1/getParam?{}");
        assertEquals("javascript:NDB.onFinish('1', {\"param\":\"p7\"});", shadow.getLastLoadedUrl());
        // a call with no arguments
        prompt(web, page, "ndb://promotion:2/getParam");
        assertEquals("javascript:NDB.onFinish('2', {\"param\":\"p7\"});", shadow.getLastLoadedUrl());
        // a frame of another site in the page gets no answer
        prompt(web, "https://ads.example.com/frame.html", "ndb://promotion:3/getParam?{}");
        // The last URL is still the answer to call 2, so the prompt from the other site's frame
        // produced no new answer.
        assertEquals("javascript:NDB.onFinish('2', {\"param\":\"p7\"});", shadow.getLastLoadedUrl());
    }

    /**
     * Passes frameUrl as the prompt's origin, an empty default value and a result whose completion
     * is ignored, then idles the main looper so any answer is loaded before the caller checks it.
     */
    private static void prompt(WebView web, String frameUrl, String message) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, frameUrl, message, "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
