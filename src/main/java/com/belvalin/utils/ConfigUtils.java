package com.belvalin.utils;

import android.content.Context;

import com.belvalin.config.CityPreference;

public class ConfigUtils {

    /**
     * Stores a city chosen elsewhere as the local-news city.
     */
    public static void update(Context context, String cityName) {
        CityPreference.getInstance().setCityName(cityName);
    }
}
