package com.belvalin.utils.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's two shared formats, made on first use: date and time as the feed writes them, and
 * the day as "yyyyMMdd" (so later days compare greater as strings).
 */
public class DateFormats {

    private static DateFormat timeFormat;
    private static DateFormat dayFormat;

    public static synchronized DateFormat timeFormat() {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
        return timeFormat;
    }

    public static synchronized DateFormat dayFormat() {
        if (dayFormat == null) {
            dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        }
        return dayFormat;
    }
}
