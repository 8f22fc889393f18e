/*
 * Static holder for the application context. init must run before getContext, which returns null
 * until then.
 */
package com.brivotec.utils.common;

import android.content.Context;

/**
 * The application context for the library's helpers.
 */
public class ContextHolder {

    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
