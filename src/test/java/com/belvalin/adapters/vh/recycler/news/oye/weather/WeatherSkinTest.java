/*
 * Robolectric test of the weather card's skins and icon codes. It takes the four time-of-day skin
 * singletons and checks that each greeting resource loads as a drawable and that all four greeting
 * ids differ. It reads each skin's background as a GradientDrawable to compare colours. It then
 * checks that WeatherCodeFactory.getCode maps code strings to drawable ids: a night code to the
 * same icon as a day code, an unknown prefix to 0, and the thunder codes to their own drawables.
 */
package com.belvalin.adapters.vh.recycler.news.oye.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.AfternoonSkinFactory;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.EveningSkinFactory;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.MorningSkinFactory;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.NightSkinFactory;
import com.belvalin.adapters.vh.recycler.news.oye.weather.skinfactory.WeatherSkinFactory;
import com.belvalin.res.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WeatherSkinTest {

    /**
     * Casts the skin's background to GradientDrawable and takes the default colour of its colour
     * list. A skin that returns another drawable type fails the cast, and one with no solid colour
     * fails the call.
     */
    private static int color(Context c, WeatherSkinFactory skin) {
        return ((GradientDrawable) skin.getBackgroundDrawable(c)).getColor().getDefaultColor();
    }

    @Test
    public void skinsAndWeatherCodesResolveToAppDrawables() {
        Context c = RuntimeEnvironment.getApplication();
        WeatherSkinFactory[] skins = {MorningSkinFactory.getInstance(), AfternoonSkinFactory.getInstance(),
                EveningSkinFactory.getInstance(), NightSkinFactory.getInstance()};
        // The set collapses repeated ids, so a size of 4 shows that each skin has its own
        // greeting.
        Set<Integer> greetings = new HashSet<Integer>();
        for (WeatherSkinFactory skin : skins) {
            assertNotNull(c.getResources().getDrawable(skin.getGreetingResourceId()));
            greetings.add(skin.getGreetingResourceId());
        }
        assertEquals(4, greetings.size());
        // the card's background tells the time of day: afternoon and night differ from morning
        assertNotEquals(color(c, skins[0]), color(c, skins[1]));
        assertNotEquals(color(c, skins[0]), color(c, skins[3]));

        // a night code takes the day icon; an unknown code has none
        int cloudy = WeatherCodeFactory.getCode("n100");
        assertNotNull(c.getResources().getDrawable(cloudy));
        assertEquals(cloudy, WeatherCodeFactory.getCode("d3"));
        assertNotEquals(cloudy, WeatherCodeFactory.getCode("d0"));
        assertEquals(0, WeatherCodeFactory.getCode("x1"));
    }

    /** d310, d320, d321 and d322 (day or night) keep their own icons, not the d3 cloud. */
    @Test
    public void thunderCodesTakeTheirOwnIcons() {
        assertEquals(AppResources.Drawables.d310, WeatherCodeFactory.getCode("d310"));
        assertEquals(AppResources.Drawables.d322, WeatherCodeFactory.getCode("n322"));
        // d300 resolves to the d100 drawable rather than one of its own, and n322 resolves to
        // d322, so a night prefix takes the day drawable for these codes as well.
        assertEquals(AppResources.Drawables.d100, WeatherCodeFactory.getCode("d300"));
    }
}
