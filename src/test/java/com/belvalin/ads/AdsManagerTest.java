/*
 * Runs AdsManager and ImageLoader2 against the local NewsServer. setUp puts the server's address
 * in the "belvalin.api.url" property before AdsManager is initialized. tearDown clears the forced
 * AdLoader error, the property and the server, so none of them carries into the next test. Every
 * callback appends to the shared results list, and next() pumps the main looper until one new
 * entry arrives. The first test follows a loaded ad's image through the disk cache, with the
 * server gone and after removal. The second checks that a forced load error code reaches
 * onAdFailed.
 */
package com.belvalin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.belvalin.ads.callback.AdCallback;
import com.belvalin.ads.callback.BitmapCallback;
import com.belvalin.ads.callback.CacheCallback;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.stubserver.NewsServer;
import com.google.android.gms.ads.AdLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * Holds, in arrival order, whatever the callbacks deliver: ads, Integer error codes, bitmaps,
     * or the strings "failed", "cached" and "miss".
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        System.setProperty("belvalin.api.url", NewsServer.start());
        AdsManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Without this reset, later loads would keep failing with the forced code.
        AdLoader.setLoadError(null);
        System.clearProperty("belvalin.api.url");
        NewsServer.stop();
    }

    /**
     * Waits at most 500 rounds of 20 ms, about 10 s, running queued main-looper tasks each round
     * so callbacks posted there are delivered. It returns the entry at the old size, which is the
     * first new one, and fails with "no answer" if none came.
     */
    private Object next() throws InterruptedException {
        int seen = results.size();
        for (int i = 0; i < 500 && results.size() == seen; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", results.size() > seen);
        return results.get(seen);
    }

    private final AdCallback adCallback = new AdCallback() {
        public void onAdLoaded(NativeAdItem ad) {
            results.add(ad);
        }

        public void onAdFailed(int errorCode) {
            results.add(errorCode);
        }
    };

    @Test
    public void namedAdComesWithItsImageInTheDiskCache() throws Exception {
        AdsManager.getInstance().loadAd("feed_native", adCallback);
        NativeAdItem ad = (NativeAdItem) next();
        assertEquals("Stand-in ad", ad.title);
        ImageLoader2 images = ImageLoader2.getInstance();
        // The image is expected to be on disk already once the ad is handed over, without a
        // separate load.
        assertTrue(images.isCached(ad.imageUrl));

        // With the server gone the image still decodes, from disk.
        NewsServer.stop();
        // With the server stopped, this load can only succeed from the disk copy.
        images.load(ad.imageUrl, 100, 100, new BitmapCallback() {
            public void onLoaded(Bitmap bitmap) {
                results.add(bitmap);
            }

            public void onFailed() {
                results.add("failed");
            }
        });
        assertNotNull((Bitmap) next());

        // Removed, it must be fetched again, which now fails.
        images.remove(ad.imageUrl);
        // After remove, the cache check has to go to the network, so with the server down it must
        // report onFailed.
        images.checkCache(ad.imageUrl, new CacheCallback() {
            public void onCached(String url) {
                results.add("cached");
            }

            public void onFailed() {
                results.add("miss");
            }
        });
        assertEquals("miss", next());
        assertFalse(images.isCached(ad.imageUrl));
    }

    @Test
    public void failedLoadReachesTheCallback() throws Exception {
        // AdLoader is forced to fail with code 3. onAdFailed stores it as an Integer, which the
        // assertion compares against a boxed 3.
        AdLoader.setLoadError(3);
        AdsManager.getInstance().loadAd("feed_native", adCallback);
        assertEquals(3, next());
    }
}
