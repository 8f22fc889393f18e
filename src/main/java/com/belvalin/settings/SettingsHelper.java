package com.belvalin.settings;

import android.content.Context;

import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.PrefsUtils;

/**
 * Keeps the list setting per network source and the network a video was last loaded on.
 */
public class SettingsHelper {

    public static void update(Context context, String source, String setting) {
        PrefsUtils.getPrefs(context, "settings").edit().putString("setting_" + source, setting).apply();
    }

    public static void saveNetworkType(Context context, String networkType) {
        PrefsUtils.getPrefs(context, "settings").edit().putString("network_type", networkType).apply();
    }

    public static void logEvent(Context context, String name) {
        Analytics.logEvent(name);
    }
}
