/*
 * Supplies the evening look for the weather card: the wishtext_3 greeting image and a background
 * loaded from the given context, using the same resource as the morning skin.
 */
package com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belvalin.res.AppResources;

public class EveningSkinFactory implements WeatherSkinFactory {
    /**
     * Built eagerly at class load and handed out by getInstance.
     */
    private static final EveningSkinFactory INSTANCE = new EveningSkinFactory();

    public static EveningSkinFactory getInstance() {
        return INSTANCE;
    }

    private EveningSkinFactory() {
    }



    @Override
    public Drawable getBackgroundDrawable(Context context) {
        return context.getResources().getDrawable(AppResources.Drawables.weather_bg_color_morning);
    }

    @Override
    public int getGreetingResourceId() {
        return AppResources.Drawables.wishtext_3;
    }
}
