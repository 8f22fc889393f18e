package com.belvalin.monitor;

import android.app.Application;
import android.os.StrictMode;

/**
 * In debug builds, has StrictMode log slow work on the main thread (disk, network) and leaked
 * objects, from start until stop.
 */
public class PerformanceMonitor {

    private static final PerformanceMonitor instance = new PerformanceMonitor();

    private boolean running;

    public static PerformanceMonitor getInstance() {
        return instance;
    }

    /** Called on the main thread; does nothing unless debug. */
    public void start(Application application, boolean debug) {
        if (!debug || running) {
            return;
        }
        running = true;
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }
}
