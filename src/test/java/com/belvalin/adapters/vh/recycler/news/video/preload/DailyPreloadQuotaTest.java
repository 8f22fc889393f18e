/*
 * Robolectric tests of video preloading. The first sets the daily limit preference to 2 and drives
 * PreloadFilter with a DailyPreloadQuota. Two 4G preloads pass and are recorded; after that every
 * 4G request is refused, whether the URL was fetched before or not, while wifi is still allowed. A
 * fresh filter and quota refuse as well, so the count outlives the instances. The second test sets
 * a connected wifi network, preloads an item whose source points at the stub server, and waits for
 * the downloader to report that URL as cached.
 */
package com.belvalin.adapters.vh.recycler.news.video.preload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belvalin.AppConfig;
import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadHelper;
import com.belvalin.beans.NewsItem;
import com.belvalin.stubserver.NewsServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DailyPreloadQuotaTest {

    @Test
    public void jio4GPreloadsStopAtTheDailyLimitAndTheCountSurvivesARestart() throws Exception {
        // commit writes synchronously, so the limit is stored before the quota and filter are
        // created.
        AppConfig.getPrefs().edit().putInt("video_preload_daily_limit", 2).commit();
        PreloadFilter filter = new PreloadFilter(new DailyPreloadQuota(), null);
        for (int i = 1; i <= 2; i++) {
            assertTrue(filter.shouldPreload("Jio 4G", "4G", "http://v/" + i));
            // Each accepted URL is reported with onPreloaded along with its network type.
            filter.onPreloaded("http://v/" + i, "4G");
        }
        // Once two are counted, both an already preloaded URL and a new one are refused.
        assertFalse(filter.shouldPreload("Jio 4G", "4G", "http://v/1"));
        assertFalse(filter.shouldPreload("Jio 4G", "4G", "http://v/3"));
        // The wifi network type is not held to the limit.
        assertTrue(filter.shouldPreload("Jio 4G", "wifi", "http://v/3"));
        // New filter and quota instances still refuse, so the count is kept outside these objects.
        assertFalse(new PreloadFilter(new DailyPreloadQuota(), null).shouldPreload("Jio 4G", "4G", "http://v/3"));
        // the app's start-up thread must have registered its receivers before the app is torn down
        for (int i = 0; i < 200 && startUpRunning(); i++) {
            // Waits up to 200 rounds of 50 ms, about 10 s, and stops early once no live thread is
            // named BackgroundThread.
            Thread.sleep(50);
        }
    }

    /** On wifi a feed video's opening bytes are fetched through the local proxy, which keeps them. */
    @Test
    public void preloadFetchesTheOpeningBytesOnWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NewsItem item = NewsItem.create();
        String url = NewsServer.start() + "video/clip.mp4?preload";
        item.sourceJson = new JSONObject().put("mp4", url);
        VideoPreloader.getInstance().preload(item);
        // Polls up to 250 rounds, idling the main looper and sleeping 20 ms each time, until the
        // downloader reports the URL as cached.
        for (int i = 0; i < 250 && !VideoDownloadHelper.getDownloader().isCached(url); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(VideoDownloadHelper.getDownloader().isCached(url));
    }

    /**
     * Threads are matched by name only, so any live thread called BackgroundThread keeps the wait
     * going.
     */
    private static boolean startUpRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("BackgroundThread".equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
