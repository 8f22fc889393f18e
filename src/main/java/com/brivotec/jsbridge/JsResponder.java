/*
 * Sends a Java method's result back to the page by loading
 * javascript:NDB.onFinish('<channelName>', <result JSON>) in the WebView on the main thread. It
 * holds the WebView weakly, so a response that comes after the WebView is gone is dropped.
 */
package com.brivotec.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JsResponder {
    private Handler handler = new Handler(Looper.getMainLooper());
    private String channelName = "";
    private WeakReference<WebView> webViewRef;

    public JsResponder(WebView webView, String channel) {
        this.webViewRef = new WeakReference(webView);
        this.channelName = channel;
    }

    public void finish(JSONObject result) {
        // A null result is written as the JavaScript literal null.
        final String finishJSBridge = String.format("javascript:NDB.onFinish('%s', %s);", this.channelName, String.valueOf(result));
        if (this.webViewRef != null && this.webViewRef.get() != null) {
            final WebView webView = this.webViewRef.get();
            if (webView != null && !TextUtils.isEmpty(this.channelName) && !"null".equalsIgnoreCase(this.channelName)) {
                // loadUrl must run on the WebView's UI thread, while bridge methods may call
                // finish from another thread.
                this.handler.post(new Runnable() {
                    public void run() {
                        webView.loadUrl(finishJSBridge);
                    }
                });
            }
        }
    }
}
