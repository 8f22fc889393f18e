package com.belvalin.plugin;

import android.content.Context;
import android.util.Log;

/**
 * Loads the app's plugins at start-up. No plugin ships with the app, so there is nothing to load.
 */
public class PluginLoader {

    public static void init(Context context) {
        Log.i("PluginLoader", "no plugins");
    }
}
