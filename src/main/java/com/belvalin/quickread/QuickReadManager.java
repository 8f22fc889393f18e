package com.belvalin.quickread;

import android.os.Bundle;

import com.belvalin.tracking.analytics.Analytics;

/**
 * Quick read (turned on by FeatureConfig): runs between start and stop, follows the screen through
 * ScreenReceiver, and reports its actions.
 */
public class QuickReadManager {

    private static final QuickReadManager INSTANCE = new QuickReadManager();

    private boolean started;
    private boolean screenOn = true;

    public static QuickReadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isScreenOn() {
        return screenOn;
    }

    /**
     * While started, each time the screen comes on is reported.
     */
    public synchronized void onScreenChanged(boolean on) {
        screenOn = on;
        if (on && started) {
            track("screen_on");
        }
    }

    public void track(String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        Analytics.logEvent("quick_read", params);
    }
}
