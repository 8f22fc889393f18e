/*
 * Checks the local-news weather header against a real inflated header under Robolectric. A weather
 * record stamped with the current time shows the weather box with its temperature. A click on that
 * box starts BrowserActivity with the record's detail URL under the "url" extra. The same holder
 * and record are then reused with the time moved thirteen hours back, so the last step checks that
 * showWeather can hide a box it showed before.
 */
package com.belvalin.adapters.vh.recycler.news.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvalin.beans.Weather;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.res.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local tab's weather header shows fresh weather and opens its page; stale weather is hidden. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHeaderHolderTest {

    @Test
    public void freshWeatherShowsAndOpensItsPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The FrameLayout is passed only as the layout parent: with attachToRoot false the header
        // takes its layout params from it but stays detached.
        View header = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.header_local_news,
                new FrameLayout(activity), false);
        WeatherHeaderHolder holder = new WeatherHeaderHolder(header, "Mumbai");
        Weather weather = new Weather();
        // The stamp is in seconds, not milliseconds, matching the later step that subtracts 13 *
        // 3600 = 46800 seconds.
        weather.updateTime = System.currentTimeMillis() / 1000;
        weather.temperature = 29;
        weather.description = "Sunny";
        weather.detailUrl = "http://127.0.0.1/weather-mumbai.html";
        holder.showWeather(weather);
        View box = header.findViewById(AppResources.IdRes.ll_weather_layout);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(((TextView) header.findViewById(AppResources.IdRes.tv_weather_temp_now)).getText().toString().startsWith("29"));

        box.performClick();
        // The intent is looked for on this activity's shadow, the context the header was inflated
        // with.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(weather.detailUrl, intent.getStringExtra("url"));

        // The record is now 13 hours old, and the same showWeather call must hide the box instead
        // of showing it.
        weather.updateTime -= 13 * 3600;
        holder.showWeather(weather);
        assertEquals(View.GONE, box.getVisibility());
    }
}
