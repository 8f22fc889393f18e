/*
 * Base for objects whose public (JSONObject, JsResponder) methods the page can call. The
 * constructor exposes AndroidJsConnector to the page. The page's connect call runs onReady, which
 * on the main thread registers the bridge with JsBridge under its channel and calls
 * NDB.onReady(channel) in the page. detach removes that interface and drops the WebView.
 */
package com.brivotec.jsbridge;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public abstract class WebViewBridge {
    private String channelName = "";
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    protected WeakReference<WebView> webViewRef;

    private class BridgeInterface {
        private BridgeInterface() {
        }

        @JavascriptInterface
        public void connect() {
            // JavascriptInterface methods run on a WebView background thread, which is why onReady
            // posts its work to the main looper.
            WebViewBridge.this.onReady();
        }
    }

    public WebViewBridge(String channel, WebView webView) {
        this.webViewRef = new WeakReference(webView);
        this.channelName = channel;
        webView.addJavascriptInterface(new BridgeInterface(), "AndroidJsConnector");
    }

    public void detach() {
        if (!(isDetached() || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
            // Removing the interface needs the WebView, so it comes before the weak reference is
            // cleared; removeJavascriptInterface exists only from Honeycomb on.
            getWebView().removeJavascriptInterface("AndroidJsConnector");
        }
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.webViewRef != null) {
            this.webViewRef.clear();
        }
    }

    public WebView getWebView() {
        return this.webViewRef != null ? this.webViewRef.get() : null;
    }

    public boolean isDetached() {
        return getWebView() == null;
    }

    public void onReady() {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (!WebViewBridge.this.isDetached()) {
                    JsBridge.register(WebViewBridge.this.channelName, WebViewBridge.this);
                    WebViewBridge.this.getWebView().loadUrl(String.format("javascript:try{NDB.onReady('%s');}catch(e){}", WebViewBridge.this.channelName));
                }
            }
        });
    }
}
