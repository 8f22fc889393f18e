package com.belvalin.adapters.vh.recycler.news.oye.weather;

import android.text.TextUtils;

import com.belvalin.res.AppResources;

/**
 * Maps a weather icon code to a drawable resource id; 0 means no icon.
 */
class WeatherCodeFactory {

    /**
     * Empty or null input gives 0. d310, d320, d321 and d322 (or their night codes) have their own
     * icons; for any other code the first two characters pick the icon, e.g. "n3…" becomes "d3"
     * and maps to d100. Non-empty input needs at least two characters.
     */
    static int getCode(String rawCode) {
        if (TextUtils.isEmpty(rawCode)) {
            return 0;
        }

        // night codes use the day icons
        String code = rawCode.replace("n", "d");
        if (!code.matches("d3(10|2[0-2])")) {
            code = code.substring(0, 2);
        }
        switch (code) {
            case "d310":
                return AppResources.Drawables.d310;
            case "d320":
                return AppResources.Drawables.d320;
            case "d321":
                return AppResources.Drawables.d321;
            case "d322":
                return AppResources.Drawables.d322;
            case "d0":
                return AppResources.Drawables.d000;
            case "d1":
            case "d2":
            case "d3":
            case "d4":
            case "d5":
                return AppResources.Drawables.d100;
            case "d6":
            case "d7":
            case "d8":
            case "d9":
                return AppResources.Drawables.d600;
            default:
                return 0;
        }

    }


}
