/*
 * Checks AppStateMonitor's listener calls and its delayed work. With two activities started and
 * then both stopped, the log shows one onForeground and one onBackground, not one per activity.
 * Two tasks are then posted 60 s ahead: cancelPending drops the plain Runnable but keeps the
 * DailyTask. The task runs once the paused main looper is moved past its delay.
 */
package com.belvalin.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvalin.app.task.DailyTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 5: the app's first started activity brings it to the front, its last stopped one sends it to
 * the background; a return to the front cancels pending background work but not the daily task.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateMonitorTest {

    @Test
    public void reportsStatesAndCancelsOnlyBackgroundWork() {
        final List<String> log = new ArrayList<>();
        AppStateMonitor monitor = AppStateMonitor.init(RuntimeEnvironment.getApplication());
        monitor.addListener(new AppStateListener() {
            @Override
            public void onForeground() {
                log.add("fg");
            }

            @Override
            public void onBackground() {
                log.add("bg");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Both activities start before either stops, so the app stays in front until the second
        // one stops.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        second.pause().stop();
        // A single pair of entries shows the monitor counts activities instead of reporting each
        // one.
        assertEquals("[fg, bg]", log.toString());

        monitor.postDelayed(new Runnable() {
            @Override
            public void run() {
                log.add("release");
            }
        }, 60000L);
        monitor.postDelayed(new DailyTask() {
            @Override
            protected void doTask() {
                log.add("daily");
            }
        }, 60000L);
        monitor.cancelPending();
        // 61 s passes the 60,000 ms delay by one second, so only a task that survived the cancel
        // can add to the log.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertEquals("[fg, bg, daily]", log.toString());
    }
}
