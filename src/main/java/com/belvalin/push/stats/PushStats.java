package com.belvalin.push.stats;

import android.os.Bundle;

import com.belvalin.network.ActionResult;
import com.belvalin.tracking.analytics.Analytics;

/**
 * Counts push failures and the outcome of fetching a push's news.
 */
public class PushStats {

    public static void parseFailed() {
        Analytics.logEvent("push_parse_failed");
    }

    public static void showDialogFailed() {
        Analytics.logEvent("push_dialog_failed");
    }

    public static void showNotificationFailed() {
        Analytics.logEvent("push_notification_failed");
    }

    /** result is null when the fetch succeeded, else the error. */
    public static void onNewsFetched(ActionResult result) {
        Bundle params = new Bundle();
        params.putString("result", result == null ? "ok" : String.valueOf(result.code));
        Analytics.logEvent("push_news_fetched", params);
    }
}
