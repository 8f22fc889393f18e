package com.belvalin.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Once-only guide flags, kept in the "playback" preferences. init binds the preferences at start-up;
 * before that the flags read as not shown and marks are dropped.
 */
public class PlaybackTracker {
    private static final PlaybackTracker instance = new PlaybackTracker();
    private static final String KEY_OFFLINE_GUIDE = "offline_guide_shown";
    private SharedPreferences prefs;

    public static PlaybackTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("playback", Context.MODE_PRIVATE);
    }

    public boolean isOfflineGuideShown() {
        return prefs != null && prefs.getBoolean(KEY_OFFLINE_GUIDE, false);
    }

    public void markOfflineGuideShown() {
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_OFFLINE_GUIDE, true).apply();
        }
    }
}
