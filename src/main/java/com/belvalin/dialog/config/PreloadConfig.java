package com.belvalin.dialog.config;

import com.belvalin.AppConfig;

/** Server setting (config/ "video_preload_daily_limit"): videos that may be preloaded per day on 4G. */
public class PreloadConfig {

    private static final PreloadConfig instance = new PreloadConfig();

    public static PreloadConfig getInstance() {
        return instance;
    }

    public int getDailyLimit() {
        return AppConfig.getPrefs().getInt("video_preload_daily_limit", 20);
    }
}
