/*
 * Loads the two weather-description XML resources (en and hi) into Bundles through
 * ResourceUtils.loadBundle. The maps must not be empty and must have the same key set. Every key
 * needs a non-empty string in both.
 */
package com.belvalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvalin.res.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    @Test
    public void weatherDescriptionsAreReadFromTheXmlMapsForBothLanguages() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Bundle en = ResourceUtils.loadBundle(res, AppResources.XmlRes.weather_desc_en);
        Bundle hi = ResourceUtils.loadBundle(res, AppResources.XmlRes.weather_desc_hi);
        // WeatherHeaderHolder looks the same condition up in either language's map.
        assertFalse(en.isEmpty());
        // Equal key sets mean a condition found in one map is found in the other. Bundle.getString
        // gives null for a missing or non-string entry, which TextUtils.isEmpty also rejects.
        assertEquals(en.keySet(), hi.keySet());
        for (String key : en.keySet()) {
            assertFalse(key, TextUtils.isEmpty(en.getString(key)) || TextUtils.isEmpty(hi.getString(key)));
        }
    }
}
