/*
 * Routes JavaScript prompt calls from allowed pages to JsBridge.dispatch and answers every other
 * prompt with an empty string; in both cases it returns true, so the WebView shows no dialog.
 * allowPage gathers the allowed origins, and console errors are handed to an overridable hook.
 */
package com.brivotec.jsbridge;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

public class BridgeChromeClient extends SafeWebChromeClient {
    protected WebViewBridge connector = null;
    private final Set<String> pageOrigins = new HashSet<>();

    public BridgeChromeClient(WebViewBridge connector) {
        this.connector = connector;
    }

    /** The bridge answers only frames of the origins of the pages the app loads; call it for each. */
    public void allowPage(String pageUrl) {
        pageOrigins.add(originOf(pageUrl));
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(String.valueOf(url));
        return (uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort()).toLowerCase();
    }

    public void detachConnector() {
        if (this.connector != null) {
            this.connector.detach();
        }
    }

    /**
     * Empty hook for subclasses to override; it is reached only for ERROR-level console messages.
     */
    protected void onConsoleError(ConsoleMessage consoleMessage) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            onConsoleError(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // url is the frame that prompts, which may be another site's
        if (this.connector == null || this.connector.isDetached() || !pageOrigins.contains(originOf(url))) {
            if (result != null) {
                result.confirm("");
            }
            return true;
        }
        // The prompt gets whatever dispatch returns, while the called Java method replies to the
        // page later through JsResponder.
        result.confirm(JsBridge.dispatch(this.connector, message));
        return true;
    }
}
