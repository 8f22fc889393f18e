package com.belvalin.app.task;

import android.text.TextUtils;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.config.AppPrefs;
import com.belvalin.tracking.appsflyer.AppsFlyerHelper;
import com.belvalin.utils.date.DateFormats;

import java.util.Date;

/**
 * Daily task wrapper for Runnable interface
 */
public abstract class DailyTask implements Runnable {

    /**
     * Due when no date has been saved yet. Otherwise due only when today sorts after lastSave, so
     * an empty date is never due. The check compares strings, so it depends on the day format
     * sorting in date order.
     */
    public static boolean isDue(String today, String lastSave) {
        if (TextUtils.isEmpty(lastSave)) {
            return true;
        }

        return !TextUtils.isEmpty(today) && today.compareTo(lastSave) > 0;
    }

    protected abstract void doTask();

    @Override
    public final void run() {
        // Any exception, including one from doTask, is printed and swallowed, and that run skips
        // the report and the date save.
        try {
            final String today = DateFormats.dayFormat().format(new Date());
            final String lastSave = AppPrefs.getInstance().getLastDailyDate(BelvaLinApp.getAppContext());
            // doTask runs on every run. Only the report below is limited to once per day.
            doTask();
            // report at most once per day and remember the date of the report
            if (isDue(today, lastSave)) {
                AppsFlyerHelper.reportDaily(BelvaLinApp.getAppContext());
                AppPrefs.getInstance().setLastDailyDate(today);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
