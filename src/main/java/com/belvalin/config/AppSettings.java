package com.belvalin.config;

import com.belvalin.AppConfig;

public class AppSettings {

    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Compact mode shows multi-image items as single-image rows.
     */
    public boolean isCompactMode() {
        return AppConfig.getPrefs().getBoolean("compact_mode", false);
    }
}
