package com.brivotec.utils;

import android.os.SystemClock;

public class ClickUtils {

    static final long WINDOW_MS = 500;

    private static long lastClickTime;

    /**
     * True for a tap within 500 ms of the last accepted one; such a tap is dropped and does not
     * move the window.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long since = now - lastClickTime;
        if (lastClickTime > 0 && since >= 0 && since < WINDOW_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
