// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): events are only logged.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "Flurry";

    private FlurryAgent() {
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }
}
