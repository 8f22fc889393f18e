/*
 * A time-of-day skin: a background built from a context plus a greeting image resource id.
 */
package com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface WeatherSkinFactory {
    Drawable getBackgroundDrawable(Context context);
    int getGreetingResourceId();
}
