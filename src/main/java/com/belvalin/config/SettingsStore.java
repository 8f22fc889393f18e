package com.belvalin.config;

import com.belvalin.AppConfig;

/**
 * Trending-card settings: the weather city id the server returned and the chosen astrology sign.
 */
public class SettingsStore {

    private static final SettingsStore instance = new SettingsStore();

    public static SettingsStore getInstance() {
        return instance;
    }

    public String getCityId() {
        return AppConfig.getPrefs().getString("city_id", "");
    }

    public void setCityId(String cityId) {
        AppConfig.getPrefs().edit().putString("city_id", cityId).apply();
    }

    /**
     * The sign the user picked (sent as the astrology "name"); empty lets the server choose.
     */
    public String getAstrologyCategory() {
        return AppConfig.getPrefs().getString("astrology", "");
    }

    public void setAstrologyName(String name) {
        AppConfig.getPrefs().edit().putString("astrology", name).apply();
    }
}
