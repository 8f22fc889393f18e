package com.belvalin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    /**
     * The app's private preferences file of that name.
     */
    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
