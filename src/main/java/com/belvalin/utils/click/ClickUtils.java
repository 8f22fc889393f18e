package com.belvalin.utils.click;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Drops taps that come within 500 ms of the last accepted one. Several checks made while one tap
 * is handled (a click handler and the methods it calls) all see that tap as accepted.
 */
public class ClickUtils {

    static final long WINDOW_MS = 500;

    private static long lastClickTime;
    private static boolean inTap;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable endTap = new Runnable() {
        @Override
        public void run() {
            inTap = false;
        }
    };

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long since = now - lastClickTime;
        if (lastClickTime > 0 && since >= 0 && since < WINDOW_MS) {
            // Still the accepted tap, or a second tap too soon after it.
            return !inTap;
        }
        accept(now);
        return false;
    }

    /**
     * Counts a tap that was handled without isFastClick, so taps right after it are dropped.
     */
    public static void recordClick(View view) {
        accept(SystemClock.elapsedRealtime());
    }

    private static void accept(long now) {
        lastClickTime = now;
        inTap = true;
        // The tap's handling ends when the main thread gets back to its queue.
        handler.removeCallbacks(endTap);
        handler.post(endTap);
    }
}
