/*
 * Supplies the night look for the weather card: the weather_bg_color_night background loaded from
 * the given context and the wishtext_4 greeting image id.
 */
package com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belvalin.res.AppResources;

public class NightSkinFactory implements WeatherSkinFactory {
    /**
     * Built eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final NightSkinFactory INSTANCE = new
            NightSkinFactory();

    private NightSkinFactory() {
    }

    public static NightSkinFactory getInstance() {
        return INSTANCE;
    }


    @Override
    public Drawable getBackgroundDrawable(Context context) {
        return context.getResources().getDrawable(AppResources.Drawables.weather_bg_color_night);
    }

    @Override
    public int getGreetingResourceId() {
        return AppResources.Drawables.wishtext_4;
    }
}
