package com.belvalin.utils.time;

public class TimeUtils {

    private static final long HOUR_MS = 60 * 60 * 1000L;

    /**
     * Milliseconds from last to now.
     */
    public static long getInterval(long now, long last) {
        return now - last;
    }

    /**
     * Whole hours from then to now (both in ms), rounded down.
     */
    public static int hoursBetween(long now, long then) {
        return (int) ((now - then) / HOUR_MS);
    }
}
