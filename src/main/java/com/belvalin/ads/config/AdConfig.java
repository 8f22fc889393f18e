package com.belvalin.ads.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad unit of each named ad, stored in the "ads_config" preferences; a name with no entry is
 * itself the unit id.
 */
public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    private Context context;
    private SharedPreferences prefs;

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("ads_config", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public String getUnitId(String name) {
        return prefs == null ? name : prefs.getString(name, name);
    }
}
