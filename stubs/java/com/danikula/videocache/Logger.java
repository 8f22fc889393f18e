// Part of the stand-in for the AndroidVideoCache fork: its log helper.
package com.danikula.videocache;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
