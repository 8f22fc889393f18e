/*
 * Supplies the afternoon look for the weather card: a background loaded from the given context on
 * each call and the wishtext_2 greeting image id.
 */
package com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belvalin.res.AppResources;

public class AfternoonSkinFactory implements WeatherSkinFactory {
    /**
     * Built eagerly at class load; the private constructor keeps it the only instance getInstance
     * hands out.
     */
    private static final AfternoonSkinFactory INSTANCE = new
            AfternoonSkinFactory();

    public static AfternoonSkinFactory getInstance() {
        return INSTANCE;
    }

    private AfternoonSkinFactory() {
    }


    @Override
    public Drawable getBackgroundDrawable(Context context) {
        return context.getResources().getDrawable(AppResources
                .Drawables.weather_bg_color_afternoon);
    }

    @Override
    public int getGreetingResourceId() {
        return AppResources.Drawables.wishtext_2;
    }
}
