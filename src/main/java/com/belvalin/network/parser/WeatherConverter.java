/*
 * Maps a weather JSON object onto a Weather, returning null for null input; parse hands out the
 * same result as a Parcelable.
 */
package com.belvalin.network.parser;

import android.os.Parcelable;

import com.belvalin.beans.Weather;

import org.json.JSONObject;

/**
 * Payload of a weather card to a Weather.
 */
public class WeatherConverter {

    public Parcelable parse(JSONObject json) {
        return convertWeather(json);
    }

    public Weather convertWeather(JSONObject json) {
        if (json == null) {
            return null;
        }
        Weather weather = new Weather();
        weather.cityName = json.optString("city_name");
        weather.location = json.optString("city_name");
        weather.date = json.optString("date");
        // The condition key ("clear", "haze") that the weather_desc texts are keyed by
        weather.description = json.optString("condition");
        weather.iconUrl = json.optString("icon_url");
        weather.iconCode = json.optString("icon_code");
        weather.detailUrl = json.optString("detail_url");
        weather.language = json.optString("language");
        // Missing numeric fields read as 0 through optInt and optLong, so a temperature of 0 may
        // also mean the key was absent.
        weather.temperature = json.optInt("temp");
        weather.minTemperature = json.optInt("temp_min");
        weather.maxTemperature = json.optInt("temp_max");
        weather.feelsLikeTemperature = json.optInt("feels_like");
        weather.updateTime = json.optLong("update_time");
        JSONObject tomorrow = json.optJSONObject("tomorrow");
        if (tomorrow != null) {
            // A nested "tomorrow" object is converted the same way, recursively; its absence
            // leaves tomorrow unset.
            weather.tomorrow = convertWeather(tomorrow);
        }
        return weather;
    }
}
