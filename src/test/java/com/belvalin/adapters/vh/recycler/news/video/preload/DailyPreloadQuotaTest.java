package com.belvalin.adapters.vh.recycler.news.video.preload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvalin.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyPreloadQuotaTest {

    @Test
    public void jio4GPreloadsStopAtTheDailyLimitAndTheCountSurvivesARestart() throws Exception {
        AppConfig.getPrefs().edit().putInt("video_preload_daily_limit", 2).commit();
        PreloadFilter filter = new PreloadFilter(new DailyPreloadQuota(), null);
        for (int i = 1; i <= 2; i++) {
            assertTrue(filter.shouldPreload("Jio 4G", "4G", "http://v/" + i));
            filter.onPreloaded("http://v/" + i, "4G");
        }
        assertFalse(filter.shouldPreload("Jio 4G", "4G", "http://v/1"));
        assertFalse(filter.shouldPreload("Jio 4G", "4G", "http://v/3"));
        assertTrue(filter.shouldPreload("Jio 4G", "wifi", "http://v/3"));
        assertFalse(new PreloadFilter(new DailyPreloadQuota(), null).shouldPreload("Jio 4G", "4G", "http://v/3"));
        // the app's start-up thread must have registered its receivers before the app is torn down
        for (int i = 0; i < 200 && startUpRunning(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean startUpRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("BackgroundThread".equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
