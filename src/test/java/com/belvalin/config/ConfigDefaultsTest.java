/*
 * Checks configuration defaults and switches over the app's preferences and database, which setUp
 * initializes for every test. It covers NewsCache's range for 130 rows and the card-layout
 * preference changing what NewsItemTypeResolver returns. It also covers AppConfig's large-image
 * flag, which is read once and kept until reset, the chosen astrology sign, and settings that
 * ConfigSyncer pulls from the local NewsServer. twoImageItem builds the item the resolver test
 * reads.
 */
package com.belvalin.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalin.AppConfig;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsItemTypeResolver;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.news.cache.NewsCache;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.stubserver.NewsServer;
import com.simple.database.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDefaultsTest {

    @Before
    public void setUp() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        Database.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newsCacheKeepsOneHundredRowsByDefault() {
        // NewsCache's own example: max 100 and 130 rows.
        NewsCache cache = new NewsCache();
        // With the 100-row maximum and 130 stored rows, true gives {0, 30}, the first 130 - 100 =
        // 30 rows. False gives {100, 130}, the last 30.
        assertArrayEquals(new int[]{0, 30}, cache.computeRange(true, 130));
        assertArrayEquals(new int[]{100, 130}, cache.computeRange(false, 130));
        assertTrue(CacheConfig.getInstance().isEnabled());
    }

    @Test
    public void cardLayoutIsOffUntilSwitchedOn() {
        // Without the "card_layout" preference the resolver returns 21, and with it set to true
        // the same kind of item gives 41.
        assertEquals(21, new NewsItemTypeResolver(twoImageItem()).refreshType());
        // commit writes synchronously, so the next resolver already sees the value.
        AppConfig.getPrefs().edit().putBoolean("card_layout", true).commit();
        assertEquals(41, new NewsItemTypeResolver(twoImageItem()).refreshType());
    }

    @Test
    public void imageStyleIsReadOnceUntilReset() {
        assertFalse(AppConfig.getInstance().isLargeImageStyle());
        AppConfig.getPrefs().edit().putBoolean("large_image", true).commit();
        // It is still false after the write, because the flag was read once and kept.
        assertFalse(AppConfig.getInstance().isLargeImageStyle());
        AppConfig.getInstance().reset();
        assertTrue(AppConfig.getInstance().isLargeImageStyle());
        // A second reset drops the cached true, so later tests don't inherit it.
        AppConfig.getInstance().reset();
    }

    @Test
    public void chosenAstrologySignIsTheOneRequested() {
        assertEquals("", SettingsStore.getInstance().getAstrologyCategory());
        SettingsStore.getInstance().setAstrologyName("Leo");
        assertEquals("Leo", SettingsStore.getInstance().getAstrologyCategory());
    }

    @Test
    public void syncedSettingsAreReadWithTheirTypes() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        ConfigSyncer.getInstance().sync();
        // Polls up to 500 rounds of 20 ms, idling the main looper so the sync's results are
        // applied. The quick-read flag serves as the sign that the synced values arrived.
        for (int i = 0; i < 500 && !FeatureConfig.getInstance().isQuickReadEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(FeatureConfig.getInstance().isQuickReadEnabled());
        assertEquals(600, AppConfig.getInstance().getPreloadExpireSeconds());
        // 600 and 30 are read from the synced settings as numbers, showing each value keeps its
        // type.
        assertEquals(30, ConnectionPolicy.getInstance().getAdClickTimeout(null));
    }

    private static NewsItem twoImageItem() {
        NewsItem item = NewsItem.create();
        item.itemType = 1;
        for (int i = 0; i < 2; i++) {
            ImageItem image = new ImageItem("http://127.0.0.1/i" + i + ".jpg", 200, 200);
            // Each image is its own thumbnail, so both carry the same 200 by 200 size.
            image.thumb = image;
            item.images.add(image);
        }
        return item;
    }
}
