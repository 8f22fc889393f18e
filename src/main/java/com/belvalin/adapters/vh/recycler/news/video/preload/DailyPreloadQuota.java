/*
 * Counts non-free video preloads per calendar day in shared preferences, keyed by the formatted
 * date. It compares that count with a daily limit read lazily from PreloadConfig. load drops every
 * stored day except today, and increase bumps and saves the count.
 */
package com.belvalin.adapters.vh.recycler.news.video.preload;

import android.util.Log;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.dialog.config.PreloadConfig;
import com.belvalin.utils.PrefsUtils;
import com.belvalin.utils.date.DateFormats;

import java.util.Calendar;
import java.util.Date;

public class DailyPreloadQuota implements PreloadQuota {

    /**
     * A value of -1 means the limit has not been read yet; isLimitReached fetches the configured
     * value on first use.
     */
    int dailyLimit = -1;
    int preloadedToday;

    @Override
    public void load() {
        // Today's count is read before the store is cleared and then written back, so only other
        // days' counts are dropped.
        preloadedToday = PrefsUtils.getPrefs(BelvaLinApp.getInstance(), "video_jio_pref").getInt(getTodayKey(), 0);
        clearStoredCount();
        save();
    }

    @Override
    public void increase() {
        preloadedToday++;
        save();
    }

    private void save() {
        PrefsUtils.getPrefs(BelvaLinApp.getInstance(), "video_jio_pref").edit().putInt(getTodayKey(), preloadedToday).apply();
    }

    @Override
    public boolean isLimitReached() {
        if (dailyLimit < 0) {
            dailyLimit = PreloadConfig.getInstance().getDailyLimit();
        }
        // A missing or zero limit blocks preloading entirely
        if (dailyLimit <= 0) {
            return true;
        }
        Log.e("", "### video 预加载每天数量限制 : " + dailyLimit + ", 已经预加载数量: " + preloadedToday);
        // With a limit of 5, a count of 5 already blocks the next preload.
        return preloadedToday >= dailyLimit;
    }

    private String getTodayKey() {
        // If date formatting throws, the key falls back to the day of the year, such as 32 for the
        // first of February.
        try {
            return DateFormats.dayFormat().format(new Date());
        } catch (Exception e) {
            return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }
    }

    public void clearStoredCount() {
        PrefsUtils.getPrefs(BelvaLinApp.getInstance(), "video_jio_pref").edit().clear().apply();
    }
}
