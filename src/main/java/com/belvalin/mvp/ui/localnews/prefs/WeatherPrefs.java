/*
 * Keeps weather and location values as single keys in the private "local-config" shared
 * preferences, opened again on every call through AppConfig's context. Setters write with apply,
 * which commits in the background, so a read right after a write in the same process already sees
 * the new value. A getter returns a fixed default when its key is absent: an empty string for text
 * and 0 for numbers.
 */
package com.belvalin.mvp.ui.localnews.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvalin.AppConfig;

public class WeatherPrefs {

    /**
     * Created eagerly and holds no state; all data lives in the preferences file.
     */
    private static WeatherPrefs instance = new WeatherPrefs();

    private WeatherPrefs() {
    }

    public static WeatherPrefs getInstance() {
        return instance;
    }

    public void setPage(String page) {
        getPrefs().edit().putString("weather-page", page).apply();
    }

    public void setCode(String code) {
        getPrefs().edit().putString("weather-code", code).apply();
    }

    public void setRawCode(String rawCode) {
        getPrefs().edit().putString("weather-rawcode", rawCode).apply();
    }

    public void setTemp(int temp) {
        getPrefs().edit().putInt("weather-temp", temp).apply();
    }

    public void setHighTemp(int high) {
        getPrefs().edit().putInt("weather-hightemp", high).apply();
    }

    public void setLowTemp(int low) {
        getPrefs().edit().putInt("weather-lowtemp", low).apply();
    }

    /**
     * Coordinates are kept as strings, so callers parse them; an unset value reads back as "", not
     * 0.
     */
    public void setCityLat(String latitude) {
        getPrefs().edit().putString("city-lat", latitude).apply();
    }

    public void setCityLng(String longitude) {
        getPrefs().edit().putString("city-lng", longitude).apply();
    }

    public void setLid(String lid) {
        getPrefs().edit().putString("weather-lid", lid).apply();
    }

    /**
     * Stored under "weather-updateUI"; an unset time reads back as 0.
     */
    public void setUpdateTime(long updateTime) {
        getPrefs().edit().putLong("weather-updateUI", updateTime).apply();
    }

    public String getRawCode() {
        return getPrefs().getString("weather-rawcode", "");
    }

    public String getPage() {
        return getPrefs().getString("weather-page", "");
    }

    public String getCode() {
        return getPrefs().getString("weather-code", "");
    }

    public int getTemp() {
        // Returns 0 both for an unset key and for a stored 0 degrees, so the two can't be told
        // apart here.
        return getPrefs().getInt("weather-temp", 0);
    }

    public int getHighTemp() {
        return getPrefs().getInt("weather-hightemp", 0);
    }

    public int getLowTemp() {
        return getPrefs().getInt("weather-lowtemp", 0);
    }

    public String getCityLat() {
        return getPrefs().getString("city-lat", "");
    }

    public String getCityLng() {
        return getPrefs().getString("city-lng", "");
    }

    public String getLid() {
        return getPrefs().getString("weather-lid", "");
    }

    public long getUpdateTime() {
        return getPrefs().getLong("weather-updateUI", 0);
    }

    // The names LocationPresenter uses; coordinates and temperatures share the keys above.
    public void setLatitude(String latitude) {
        setCityLat(latitude);
    }

    public String getLatitude() {
        return getCityLat();
    }

    public void setLongitude(String longitude) {
        setCityLng(longitude);
    }

    public String getLongitude() {
        return getCityLng();
    }

    public void setTemperature(int temp) {
        setTemp(temp);
    }

    public int getTemperature() {
        return getTemp();
    }

    public void setMaxTemperature(int high) {
        setHighTemp(high);
    }

    public int getMaxTemperature() {
        return getHighTemp();
    }

    public void setMinTemperature(int low) {
        setLowTemp(low);
    }

    public int getMinTemperature() {
        return getLowTemp();
    }

    public void setLanguage(String language) {
        getPrefs().edit().putString("weather-lang", language).apply();
    }

    public String getLanguage() {
        return getPrefs().getString("weather-lang", "");
    }

    public void setDescription(String description) {
        getPrefs().edit().putString("weather-desc", description).apply();
    }

    public String getDescription() {
        return getPrefs().getString("weather-desc", "");
    }

    public void setIconUrl(String iconUrl) {
        getPrefs().edit().putString("weather-icon", iconUrl).apply();
    }

    public String getIconUrl() {
        return getPrefs().getString("weather-icon", "");
    }

    public void setCityName(String cityName) {
        getPrefs().edit().putString("weather-city", cityName).apply();
    }

    public String getCityName() {
        return getPrefs().getString("weather-city", "");
    }

    /**
     * Clears the whole "local-config" file, not just the weather keys, so any other values kept in
     * that file are lost too.
     */
    public void clearAll() {
        getPrefs().edit().clear().apply();
    }

    public SharedPreferences getPrefs() {
        // Each key must keep one type: reading a key with getString after it was written with
        // putInt throws ClassCastException.
        return AppConfig.getContext().getSharedPreferences("local-config", Context.MODE_PRIVATE);
    }
}
