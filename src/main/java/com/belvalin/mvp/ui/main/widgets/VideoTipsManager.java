package com.belvalin.mvp.ui.main.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.app.BelvaLinApp;

/**
 * The tip on the video tab is shown until the user dismisses it once; the flag is kept in
 * preferences.
 */
public class VideoTipsManager {
    private static final VideoTipsManager instance = new VideoTipsManager();
    private static final String KEY_DISMISSED = "video_tab_tips_dismissed";

    public static VideoTipsManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return BelvaLinApp.getAppContext().getSharedPreferences("video_tips", Context.MODE_PRIVATE);
    }

    public boolean shouldShowTips() {
        return !prefs().getBoolean(KEY_DISMISSED, false);
    }

    public void onTipsDismissed() {
        prefs().edit().putBoolean(KEY_DISMISSED, true).apply();
    }
}
