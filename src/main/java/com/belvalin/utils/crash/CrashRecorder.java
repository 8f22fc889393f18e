package com.belvalin.utils.crash;

import android.util.Log;

/**
 * Records uncaught exceptions before the process ends. Crash reports go nowhere else, so the
 * record is the log.
 */
public class CrashRecorder {

    private static final CrashRecorder instance = new CrashRecorder();

    public static CrashRecorder getInstance() {
        return instance;
    }

    public void record(Throwable throwable) {
        Log.e("CrashRecorder", "uncaught exception", throwable);
    }
}
