package com.belvalin.app.session;

/**
 * The current viewing session: when it started and how often the user switched tabs in it. Opening
 * an article starts a new one.
 */
public class AppSession {
    private static final AppSession instance = new AppSession();
    private long startTime = System.currentTimeMillis();
    private int tabSwitches;

    public static AppSession getInstance() {
        return instance;
    }

    public synchronized void onTabSwitched() {
        tabSwitches++;
    }

    public synchronized int getTabSwitches() {
        return tabSwitches;
    }

    public synchronized long getStartTime() {
        return startTime;
    }

    public synchronized void clear() {
        tabSwitches = 0;
        startTime = System.currentTimeMillis();
    }
}
