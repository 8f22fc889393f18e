package com.belvalin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.belvalin.callback.EventLogger;
import com.belvalin.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's static SDK settings (context, debug flag, event logger, load tracker) and, through
 * getInstance(), the display and video list settings kept in the "app-config" preferences.
 */
public class AppConfig {

    public static final boolean DEBUG = false;
    public static boolean sDebug = false;
    public static String sFlavor = "official";

    private static Context sContext;
    private static Object sBitmapCache;
    private static Object sProvider;
    private static EventLogger sEventLogger;
    private static final Tracker sTracker = new Tracker();
    private static final AppConfig sInstance = new AppConfig();

    // Read once and kept until reset(), so sizes built from it stay consistent.
    private Boolean largeImageStyle;

    public static void init(Application application) {
        sContext = application;
        sDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static void setBitmapCache(Object bitmapCache) {
        sBitmapCache = bitmapCache;
    }

    public static void setProvider(Object provider) {
        sProvider = provider;
    }

    public static void setEventLogger(EventLogger eventLogger) {
        sEventLogger = eventLogger;
    }

    public static Tracker getTracker() {
        return sTracker;
    }

    /**
     * Most rows a list read from the news cache keeps.
     */
    public static int getListLimit() {
        return 100;
    }

    public static AppConfig getInstance() {
        return sInstance;
    }

    public static SharedPreferences getPrefs() {
        return PrefsUtils.getPrefs(sContext, "app-config");
    }

    public boolean isPushEnabled() {
        return getPrefs().getBoolean("push_enabled", true);
    }

    public boolean isIconUpdateNeeded() {
        return getPrefs().getBoolean("icon_update", false);
    }

    public boolean isCardLayoutEnabled() {
        return getPrefs().getBoolean("card_layout", false);
    }

    public boolean isNewStyle() {
        return getPrefs().getBoolean("new_style", false);
    }

    public boolean isLargeImageStyle() {
        if (largeImageStyle == null) {
            largeImageStyle = getPrefs().getBoolean("large_image", false);
        }
        return largeImageStyle;
    }

    public void reset() {
        largeImageStyle = null;
    }

    /**
     * How long preloaded items stay usable, in seconds.
     */
    public int getPreloadExpireSeconds() {
        return getPrefs().getInt("preload_expire_seconds", 600);
    }

    /**
     * Whether videos start by themselves on mobile data (on Wi-Fi they always may).
     */
    public boolean isAutoPlayOnMobile() {
        return getPrefs().getBoolean("autoplay_mobile", false);
    }

    /**
     * The list setting sent with each refresh (SettingsHelper.update).
     */
    public String getSetting() {
        return getPrefs().getString("list_setting", "");
    }

    /**
     * Times named traces and sends them, like plain events, to the event logger (logcat when none
     * is set).
     */
    public static class Tracker {
        private final Map<String, Long> starts = new HashMap<>();

        public synchronized void beginTrace(String name, boolean restart) {
            if (restart || !starts.containsKey(name)) {
                starts.put(name, SystemClock.elapsedRealtime());
            }
        }

        public synchronized void endTrace(String name) {
            Long start = starts.remove(name);
            if (start != null) {
                Map<String, String> params = new HashMap<>();
                params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - start));
                logEvent(name, params);
            }
        }

        public void logEvent(String name, Map<String, String> params) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> e : params.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
            EventLogger logger = sEventLogger;
            if (logger != null) {
                logger.logEvent(name, bundle);
            } else {
                Log.d("AppConfig", name + " " + bundle);
            }
        }
    }
}
