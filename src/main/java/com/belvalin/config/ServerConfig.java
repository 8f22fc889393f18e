package com.belvalin.config;

import com.belvalin.AppConfig;

public class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    /**
     * Empty unless set, so start-up falls back to the resource string.
     */
    public String getAdmobAppId() {
        return AppConfig.getPrefs().getString("admob_app_id", "");
    }

    /** The placement of the native ads in the news lists. */
    public String getListAdId() {
        return AppConfig.getPrefs().getString("list_ad_id", "");
    }
}
