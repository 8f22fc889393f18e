package com.belvalin.push.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.belvalin.push.common.badge.BadgeManager;
import com.belvalin.tracking.analytics.Analytics;

/**
 * Push registration and push statistics: pushes received, dialogs shown, pushes opened.
 */
public class PushTracker {

    private static final String TAG = "PushTracker";

    /**
     * Asks the push services for a token; they answer through TokenBinder. No push SDK is
     * bundled, so this only logs who asked.
     */
    public static void registerPush(Context context, String from) {
        Log.i(TAG, "registerPush from " + from);
    }

    public static void trackEvent(Context context, String event) {
        Analytics.logEvent(event);
    }

    /** A push with this id was received and shown as type src. */
    public static void logInfo(String pushId, String src) {
        log("push_received", pushId, "type", src);
    }

    public static void logEvent(String pushId, String event) {
        log("push_event", pushId, "event", event);
    }

    /** The user opened the push: it is reported and no longer counts on the badge. */
    public static void reportOpened(Context context, String pushId, String type) {
        log("push_opened", pushId, "type", type);
        BadgeManager.getInstance().clear(pushId);
    }

    private static void log(String name, String pushId, String key, String value) {
        Bundle params = new Bundle();
        params.putString("push_id", pushId);
        params.putString(key, value);
        Analytics.logEvent(name, params);
    }
}
