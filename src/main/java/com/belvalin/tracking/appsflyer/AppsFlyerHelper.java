package com.belvalin.tracking.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer attribution SDK wrapper (the SDK is not bundled): start-up and the
 * once-a-day report are only logged.
 */
public class AppsFlyerHelper {

    private static final String TAG = "AppsFlyer";

    public static void init(Context context) {
        Log.i(TAG, "init (stand-in)");
    }

    public static void reportDaily(Context context) {
        Log.i(TAG, "daily report (stand-in)");
    }
}
