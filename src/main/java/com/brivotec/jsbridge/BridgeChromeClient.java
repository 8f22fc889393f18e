package com.brivotec.jsbridge;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

public class BridgeChromeClient extends SafeWebChromeClient {
    protected WebViewBridge connector = null;

    public BridgeChromeClient(WebViewBridge connector) {
        this.connector = connector;
    }

    public void detachConnector() {
        if (this.connector != null) {
            this.connector.detach();
        }
    }

    protected void onConsoleError(ConsoleMessage consoleMessage) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            onConsoleError(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (this.connector == null || this.connector.isDetached()) {
            if (result != null) {
                result.confirm("");
            }
            return true;
        }
        result.confirm(JsBridge.dispatch(this.connector, message));
        return true;
    }
}
