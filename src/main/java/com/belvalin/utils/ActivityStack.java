/*
 * Keeps one list of activities for the whole process, ordered by when each was last pushed, with
 * the last one as the top. Each method locks on the class; finishAll locks only while it copies
 * the list.
 */
package com.belvalin.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created (last = top), kept by ActivityTracker.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void push(Activity activity) {
        // Removing first keeps each activity in the list once, and pushing an activity already
        // listed moves it to the top.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized int size() {
        return activities.size();
    }

    public static synchronized Activity get(int index) {
        return activities.get(index);
    }

    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity, top first, and empties the stack.
     */
    public static void finishAll() {
        List<Activity> copy;
        synchronized (ActivityStack.class) {
            // finish() runs outside the lock on a copy, so the list is not locked while activities
            // close.
            copy = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (!copy.get(i).isFinishing()) {
                copy.get(i).finish();
            }
        }
    }
}
