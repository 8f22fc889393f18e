package com.belvalin.app;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.belvalin.adapters.vh.recycler.news.video.cache.DownloadTaskRegistry;
import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.app.startup.AudioFocusManager;
import com.belvalin.bus.AppEventBus;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.utils.RecNewsPreloader;
import com.belvalin.push.common.route.CommentPushNotifier;
import com.belvalin.push.common.route.DefaultPushHandler;
import com.belvalin.push.common.route.NewsPushNotifier;
import com.belvalin.push.common.route.TopicPushHandler;
import com.belvalin.push.common.route.UpdatePushNotifier;
import com.belvalin.push.common.route.VideoPushHandler;
import com.belvalin.queue.RequestQueueHolder;
import com.belvalin.quickread.receiver.ScreenReceiver;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.ChannelManager;
import com.belvalin.utils.click.ClickUtils;
import com.liulishuo.filedownloader.FileDownloader;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The app under every test (robolectric.properties). A test begins once the start-up thread is
 * done (it registers the screen receiver last but one), as it is long before a user's first tap;
 * Robolectric ends each test with onTerminate, so every test also runs the shutdown.
 * The buses (and the logger's place on the statistics bus), the channel list, the video
 * downloader, the file provider's folders, the download service binding, the main screen, the
 * update notifier (it keeps its first app) and the last tap (each test's clock starts at the same
 * time) are kept for the process, though each
 * test's app has its own folders and services, and screens a test left behind would still get the
 * next test's events: each test leaves new buses and none of the others.
 */
public class TestBelvaLinApp extends BelvaLinApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        // Animators end at once: under the paused clock, whose frames move it on, a long or
        // repeating one would keep idle() running.
        try {
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < 300 && !startedUp(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private boolean startedUp() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(this).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ScreenReceiver) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field statistics = AppEventBus.class.getDeclaredField("instance");
            statistics.setAccessible(true);
            statistics.set(null, null);
            Field logging = Analytics.class.getDeclaredField("started");
            logging.setAccessible(true);
            logging.set(null, false);
            Field channels = ChannelManager.class.getDeclaredField("channels");
            channels.setAccessible(true);
            ((List<?>) channels.get(ChannelManager.getInstance())).clear();
            Field downloader = VideoDownloadHelper.class.getDeclaredField("downloader");
            downloader.setAccessible(true);
            downloader.set(null, null);
            Field downloads = DownloadTaskRegistry.class.getDeclaredField("instance");
            downloads.setAccessible(true);
            downloads.set(null, null);
            // a test that fails half-way leaves its video in the pools
            VideoAdapterHelper.reset();
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            FileDownloader.getImpl().unBindService();
            // a request still under way would deliver its answer into the next test's start
            RequestQueueHolder.getInstance().getQueue().cancelAll(request -> true);
            // each push handler keeps the app it was made on
            for (Class<?> handler : new Class<?>[]{NewsPushNotifier.class, VideoPushHandler.class, TopicPushHandler.class,
                    DefaultPushHandler.class, CommentPushNotifier.class, UpdatePushNotifier.class}) {
                for (Field field : handler.getDeclaredFields()) {
                    if (field.getType() == handler) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            Field main = MainActivity.class.getDeclaredField("instance");
            main.setAccessible(true);
            main.set(null, null);
            // the For-you stories a launch preloaded
            Field preloaded = RecNewsPreloader.class.getDeclaredField("recNewsCache");
            preloaded.setAccessible(true);
            ((List<?>) preloaded.get(null)).clear();
            // as taken: a preload still under way leaves nothing for the next test's Home
            Field taken = RecNewsPreloader.class.getDeclaredField("recNewsTaken");
            taken.setAccessible(true);
            taken.set(null, true);
            Field lastTap = ClickUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.set(null, 0L);
            // the music focus that a test's screens took
            Field focusHeld = AudioFocusManager.class.getDeclaredField("focusHeld");
            focusHeld.setAccessible(true);
            focusHeld.set(AudioFocusManager.getInstance(), false);
            Field focusListener = AudioFocusManager.class.getDeclaredField("focusListener");
            focusListener.setAccessible(true);
            focusListener.set(AudioFocusManager.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
