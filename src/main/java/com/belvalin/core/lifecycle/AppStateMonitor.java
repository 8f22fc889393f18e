/*
 * Activity start and stop callbacks drive one shared counter. The first start tells the listeners
 * that the app came to the front, and the stop that brings the count back to zero tells them that
 * it went to the background. Delayed work runs through one main-looper Handler; runnables other
 * than DailyTask are wrapped and tracked so that cancelPending can remove them, while DailyTask
 * posts are never tracked.
 */
package com.belvalin.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.app.task.DailyTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts started activities to tell foreground from background, and runs delayed work on the main
 * thread.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static AppStateMonitor instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AppStateListener> listeners = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Started activities not yet stopped; reset to zero when a new Application registers.
     */
    private int startedCount;

    private static Application registered;

    /**
     * Registers with each Application object once; all calls return the same monitor.
     */
    public static synchronized AppStateMonitor init(Application application) {
        // Registering the same Application again is skipped, so its callbacks are not doubled; a
        // different one resets the count.
        if (registered != application) {
            registered = application;
            getInstance().startedCount = 0;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static synchronized AppStateMonitor getInstance() {
        if (instance == null) {
            instance = new AppStateMonitor();
        }
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public void addListener(AppStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs runnable on the main thread after delay ms. Posts other than daily tasks count as
     * background work that cancelPending drops.
     */
    public void postDelayed(final Runnable runnable, long delay) {
        Runnable task = runnable;
        if (!(runnable instanceof DailyTask)) {
            task = new Runnable() {
                @Override
                public void run() {
                    // The wrapper removes itself before it runs, so pending holds only work that
                    // has not run yet.
                    pending.remove(this);
                    runnable.run();
                }
            };
            pending.add(task);
        }
        handler.postDelayed(task, delay);
    }

    /**
     * Cancels the pending background work; the daily task chains keep running.
     */
    public void cancelPending() {
        for (Runnable r : pending) {
            handler.removeCallbacks(r);
        }
        pending.clear();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment means only the step from 0 to 1 notifies. The listeners are copied so
        // that one of them may remove itself during the loop.
        if (startedCount++ == 0) {
            for (AppStateListener l : new ArrayList<>(listeners)) {
                l.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from dropping below zero when a stop arrives with no matching
        // start, such as for an activity that started before init.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStateListener l : new ArrayList<>(listeners)) {
                l.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
