package com.belvalin.utils.time;

import android.app.Activity;
import android.text.TextUtils;

import com.belvalin.utils.date.DateFormats;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats item times for display: "just now", "N minutes ago", "N hours ago", "N days ago" within
 * a week, then the date in the locale of the attached screen.
 */
public class TimeFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final TimeFormatter instance = new TimeFormatter();

    private Locale locale = Locale.getDefault();

    public static TimeFormatter getInstance() {
        return instance;
    }

    /**
     * Dates are then written in the locale the activity shows.
     */
    public void attach(Activity activity) {
        if (activity != null) {
            locale = activity.getResources().getConfiguration().locale;
        }
    }

    /**
     * The format of the time strings that items carry ("yyyy-MM-dd HH:mm:ss").
     */
    public DateFormat getDateFormat() {
        return DateFormats.timeFormat();
    }

    /**
     * A time string in {@link #getDateFormat()}; "" when empty or not in that format.
     */
    public String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            synchronized (getDateFormat()) {
                date = getDateFormat().parse(time);
            }
        } catch (ParseException e) {
            return "";
        }
        return formatPublishTime(date.getTime());
    }

    /**
     * A time in ms since the epoch, relative to now.
     */
    public String formatPublishTime(long timeMs) {
        return format(timeMs, System.currentTimeMillis());
    }

    /**
     * The clock time ("HH:mm") of a time in seconds since the epoch.
     */
    public String formatUpdateTime(long timeSec) {
        return new SimpleDateFormat("HH:mm", locale).format(new Date(timeSec * 1000L));
    }

    String format(long time, long now) {
        long diff = now - time;
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < HOUR) {
            return count(diff / MINUTE, "minute");
        } else if (diff < DAY) {
            return count(diff / HOUR, "hour");
        } else if (diff < 7 * DAY) {
            return count(diff / DAY, "day");
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(time));
    }

    private static String count(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }
}
