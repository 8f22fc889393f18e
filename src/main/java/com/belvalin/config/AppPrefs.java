package com.belvalin.config;

import android.content.Context;

import com.belvalin.AppConfig;
import com.belvalin.utils.PrefsUtils;

public class AppPrefs {

    private static final AppPrefs instance = new AppPrefs();

    public static AppPrefs getInstance() {
        return instance;
    }

    /**
     * The saved server environment name, "release" when none was chosen.
     */
    public String loadEnvironment(Context context) {
        return PrefsUtils.getPrefs(context, "app-config").getString("environment", "release");
    }

    /**
     * Day (DateFormats.dayFormat) of the last daily report; empty before the first one.
     */
    public String getLastDailyDate(Context context) {
        return PrefsUtils.getPrefs(context, "app-config").getString("last_daily_date", "");
    }

    public void setLastDailyDate(String date) {
        AppConfig.getPrefs().edit().putString("last_daily_date", date).apply();
    }
}
