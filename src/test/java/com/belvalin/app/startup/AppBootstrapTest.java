package com.belvalin.app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.config.AppPrefs;
import com.belvalin.quickread.QuickReadManager;
import com.belvalin.utils.date.DateFormats;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The application's start-up (BelvaLinApp.onCreate -> AppBootstrap.init) and what it sets going.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class AppBootstrapTest {

    private static boolean startUpThreadsAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("BackgroundThread".equals(t.getName()) && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startUpSetsUpImageLoaderScreenWatchAndDailyTask() throws Exception {
        BelvaLinApp app = (BelvaLinApp) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && startUpThreadsAlive(); i++) {
            Thread.sleep(50);
        }
        assertFalse(startUpThreadsAlive());
        Thread.setDefaultUncaughtExceptionHandler(null);

        // image loader: the timed memory cache is emptied on a memory trim (the loader is a
        // process singleton that an earlier test may have set up: it is set up here afresh)
        assertTrue(ImageLoader.getInstance().isInited());
        ImageLoader.getInstance().destroy();
        AppBootstrap bootstrap = new AppBootstrap();
        bootstrap.initImageLoader(app);
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        cache.put("k_10x10", Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565));
        assertEquals(1, cache.keys().size());
        bootstrap.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(cache.keys().isEmpty());

        // screen watch
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(QuickReadManager.getInstance().isScreenOn());

        // the daily task runs 20 s after start-up and stores the day of its report
        assertEquals("", AppPrefs.getInstance().getLastDailyDate(app));
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        assertEquals(DateFormats.dayFormat().format(new Date()), AppPrefs.getInstance().getLastDailyDate(app));
    }

    /** Jobs 5, 8: in the background the app gives up the music focus, back in front it asks again. */
    @Test
    public void backgroundDropsAudioFocusAndFrontTakesItAgain() throws Exception {
        BelvaLinApp app = (BelvaLinApp) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && startUpThreadsAlive(); i++) {
            Thread.sleep(50);
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        assertTrue(shadowOf(am).getLastAbandonedAudioFocusListener() != null);
        screen.restart();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(am).getLastAudioFocusRequest().durationHint);
        // the system drops the focus only for the listener that asked for it
        screen.stop();
        assertSame(shadowOf(am).getLastAudioFocusRequest().listener, shadowOf(am).getLastAbandonedAudioFocusListener());
    }
}
