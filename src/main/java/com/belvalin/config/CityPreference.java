package com.belvalin.config;

import com.belvalin.AppConfig;

/**
 * The local-news city: its name (also the local category), the city and key sent to the
 * server, and the auto-location state ("_auto_location_aleady", "_auto_location_failed", or
 * "name,description" of a located city).
 */
public class CityPreference {

    private static final CityPreference instance = new CityPreference();

    public static CityPreference getInstance() {
        return instance;
    }

    public String getCityName() {
        return AppConfig.getPrefs().getString("city_name", "");
    }

    public void setCityName(String cityName) {
        AppConfig.getPrefs().edit().putString("city_name", cityName).apply();
    }

    /**
     * The city whose news the local tab shows; empty until one is chosen.
     */
    public String getSelectedCity() {
        return getCityName();
    }

    public String getCity() {
        return AppConfig.getPrefs().getString("city", "");
    }

    public void setCity(String city) {
        AppConfig.getPrefs().edit().putString("city", city).apply();
    }

    public void setCityKey(String key) {
        AppConfig.getPrefs().edit().putString("city_key", key).apply();
    }

    public void setLocationState(String state) {
        AppConfig.getPrefs().edit().putString("location_state", state).apply();
    }

    public void setFlag(String state) {
        setLocationState(state);
    }
}
