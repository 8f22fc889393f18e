/*
 * Thin logcat wrapper whose debug, info and error methods all pass their tag through one fallback
 * helper.
 */
package com.belvalin.utils;

import android.util.Log;

/**
 * Logcat wrapper. An empty tag is logged under "BelvaLin".
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "BelvaLin";

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag(tag), msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), msg);
    }

    private static String tag(String tag) {
        // Null and empty tags both map to DEFAULT_TAG, and any other tag passes through unchanged.
        return tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
    }
}
