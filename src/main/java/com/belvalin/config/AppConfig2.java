package com.belvalin.config;

import com.belvalin.AppConfig;

/**
 * Video list settings.
 */
public class AppConfig2 {

    private static final AppConfig2 instance = new AppConfig2();

    public static AppConfig2 getInstance() {
        return instance;
    }

    /**
     * How long preloaded items stay usable, in seconds.
     */
    public int getPreloadExpireSeconds() {
        return AppConfig.getPrefs().getInt("preload_expire_seconds", 600);
    }

    /**
     * Whether videos start by themselves on mobile data (on Wi-Fi they always may).
     */
    public boolean isAutoPlayOnMobile() {
        return AppConfig.getPrefs().getBoolean("autoplay_mobile", false);
    }
}
