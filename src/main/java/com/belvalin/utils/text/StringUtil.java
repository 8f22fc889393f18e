package com.belvalin.utils.text;

public class StringUtil {

    /**
     * A duration text "ss", "mm:ss" or "hh:mm:ss" in milliseconds; 0 when empty or not such a
     * text.
     */
    public static long parseDuration(String text) {
        if (text == null || text.trim().length() == 0) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : text.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }
}
