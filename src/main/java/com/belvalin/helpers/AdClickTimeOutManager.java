package com.belvalin.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records an ad click: a return to the app within the timeout (minutes) counts as coming from it.
 */
public final class AdClickTimeOutManager {
    private static final String PREFS = "ad_click";

    private AdClickTimeOutManager() {
    }

    public static void adClick(Context context, long timeoutMinutes) {
        long now = System.currentTimeMillis();
        prefs(context).edit()
                .putLong("click_time", now)
                .putLong("expire_time", now + timeoutMinutes * 60000L)
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
