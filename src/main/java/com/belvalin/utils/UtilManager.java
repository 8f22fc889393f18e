package com.belvalin.utils;

import android.content.Context;

/**
 * Holds the application context for helpers that are not given one.
 */
public class UtilManager {

    private static final UtilManager instance = new UtilManager();

    private Context context;

    public static UtilManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
