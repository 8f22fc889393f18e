/*
 * Reacts to the app moving between foreground and background through AppStateMonitor, and keeps a
 * repeating daily task scheduled. Going to the background clears image caches at once, abandons
 * audio focus and posts a full release of players and caches 60 s later. Coming back to the
 * foreground calls cancelPending on the monitor and requests audio focus. setup must run before
 * unregisterScreenReceiver so there is a listener to remove, and startDaemon must run before
 * attachDaemonContext, which otherwise does nothing.
 */
package com.belvalin.app.startup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.marswin89.marsdaemon.IDaemonClient;
import com.belvalin.adapters.items.pool.ViewPool;
import com.belvalin.adapters.vh.recycler.news.image.NewsMultiImageHolder;
import com.belvalin.adapters.vh.recycler.news.video.expiry.VideoUrlResolver;
import com.belvalin.alive.AssistReceiver1;
import com.belvalin.alive.AssistReceiver2;
import com.belvalin.alive.CoreService;
import com.belvalin.alive.GcmNannyService;
import com.belvalin.app.AppImageLoader;
import com.belvalin.app.task.DailyTask;
import com.belvalin.core.ResourceManager;
import com.belvalin.core.lifecycle.AppStateListener;
import com.belvalin.core.lifecycle.AppStateMonitor;
import com.belvalin.core.store.MemoryStore;
import com.belvalin.image.BitmapCache;
import com.belvalin.mvp.ui.newsdetail.presenter.HDImagePresenter;
import com.videolibrary.VideoPlayer;
import com.belvalin.quickread.receiver.ScreenReceiver;
import com.belvalin.utils.ResourceCache;
import com.nostra13.universalimageloader.core.ImageLoader;

public class KeepAliveManager {

    /**
     * Static and public, set by the state listener; false until the first foreground callback.
     */
    public static boolean isInForeground = false;

    /**
     * Static, so every instance registers and unregisters the same receiver object.
     */
    private static ScreenReceiver screenReceiver = new ScreenReceiver();

    private AppStateListener listener;
    private IDaemonClient daemonClient;

    /**
     * The task reposts itself 2 hours after each run, so each call starts a chain that repeats
     * every 2 hours, and DailyTask.run adds the once-a-day report around doTask. Example: the call
     * from setup runs after 20 s, then at 2 h 20 s, 4 h 20 s and so on.
     */
    private void scheduleTask(int delay) {
        AppStateMonitor.getInstance().postDelayed(new DailyTask() {
            @Override
            protected void doTask() {
                AppStateMonitor.getInstance().postDelayed(this, 2 * 60 * 60 * 1000L);
            }
        }, delay);
    }

    /**
     * Static so it can run without an instance; the background listener calls it 60 s after the
     * app leaves the foreground.
     */
    public static void releaseAll() {
        VideoPlayer.releaseAll();
        ViewPool.getInstance().clear();
        ResourceCache.clear();
        AppImageLoader.getInstance().clearCache();
        MemoryStore.getInstance().clear();
        VideoUrlResolver.clearCache();
        HDImagePresenter.reset();
    }

    /**
     * Pairs a process name with a service and a receiver for each of two processes; the callbacks
     * only log.
     */
    private DaemonConfigurations buildDaemonConfig() {
        DaemonConfigurations.DaemonConfiguration persistentConfig = new DaemonConfigurations.DaemonConfiguration(
                "com.belvalin.ui:gcmnanny",
                GcmNannyService.class.getCanonicalName(),
                AssistReceiver1.class.getCanonicalName());

        DaemonConfigurations.DaemonConfiguration assistantConfig = new DaemonConfigurations.DaemonConfiguration(
                "com.belvalin.ui:core",
                CoreService.class.getCanonicalName(),
                AssistReceiver2.class.getCanonicalName());

        DaemonConfigurations.DaemonListener listener = new DaemonCallbacks();
        return new DaemonConfigurations(persistentConfig, assistantConfig, listener);
    }

    /**
     * Only below API 26; on later versions daemonClient stays null.
     */
    public void startDaemon() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            daemonClient = new DaemonClient(buildDaemonConfig());
        }
    }

    public void setup(final Application application) {
        AppStateMonitor.init(application);

        listener = new AppStateListener() {
            @Override
            public void onForeground() {
                isInForeground = true;
                AppStateMonitor.getInstance().cancelPending();
                AudioFocusManager.getInstance().requestFocus(application);
            }

            @Override
            public void onBackground() {
                isInForeground = false;

                // Posted through the same monitor on which onForeground calls cancelPending.
                AppStateMonitor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResourceManager.getInstance().trim();
                        releaseAll();
                        NewsMultiImageHolder.clearCache();
                    }
                }, 60000L);

                // Each background transition starts one more 2-hour chain, in addition to the one
                // from setup.
                scheduleTask(2 * 60 * 60 * 1000); // execute 2 hours later

                // Unlike the deferred release, the image loader's memory cache and the bitmap
                // cache are cleared immediately.
                ImageLoader.getInstance().clearMemoryCache();
                BitmapCache.getInstance().clear();

                AudioFocusManager.getInstance().abandonFocus(application);
            }
        };
        AppStateMonitor.getInstance().addListener(listener);
        // First run comes 20000 ms after setup.
        scheduleTask(20 * 1000);
    }

    public void registerScreenReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
    }

    /**
     * Removes the listener that setup added; unregisterReceiver throws IllegalArgumentException if
     * the receiver is not registered on this application.
     */
    public void unregisterScreenReceiver(Application application) {
        AppStateMonitor.init(application).removeListener(listener);
        application.unregisterReceiver(screenReceiver);
    }

    public void attachDaemonContext(Context base) {
        // Forwards only when startDaemon has created a client.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O && daemonClient != null) {
            daemonClient.onAttachBaseContext(base);
        }
    }

    private static class DaemonCallbacks implements DaemonConfigurations.DaemonListener {
        @Override
        public void onDaemonAssistantStart(Context context) {
            Log.e("", "### onDaemonAssistantStart");
        }

        @Override
        public void onWatchDaemonDaed() {
            Log.e("", "### onWatchDaemonDaed!!");
        }

        @Override
        public void onPersistentStart(Context context) {
        }
    }
}
