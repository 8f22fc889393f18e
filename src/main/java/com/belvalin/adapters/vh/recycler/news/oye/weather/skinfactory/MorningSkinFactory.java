/*
 * Supplies the morning look, also used for the late-evening and early-morning hours: a background
 * loaded from the given context and the wishtext_1 greeting image id.
 */
package com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belvalin.res.AppResources;

public class MorningSkinFactory implements WeatherSkinFactory {
    /**
     * Built eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final MorningSkinFactory INSTANCE = new
            MorningSkinFactory();

    public static MorningSkinFactory getInstance() {
        return INSTANCE;
    }

    private MorningSkinFactory() {
    }


    @Override
    public Drawable getBackgroundDrawable(Context context) {
        return context.getResources().getDrawable(AppResources
                .Drawables.weather_bg_color_morning);
    }

    @Override
    public int getGreetingResourceId() {
        return AppResources.Drawables.wishtext_1;
    }
}
