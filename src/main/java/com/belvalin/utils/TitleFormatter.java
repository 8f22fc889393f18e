package com.belvalin.utils;

import android.text.Html;
import android.text.TextUtils;

/**
 * Turns a feed title into display text: HTML entities and tags such as "&amp;" or "<b>" are
 * rendered, runs of white space and line breaks become one space.
 */
public class TitleFormatter {

    private static final TitleFormatter instance = new TitleFormatter();

    public static TitleFormatter getInstance() {
        return instance;
    }

    public CharSequence format(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        CharSequence text = Html.fromHtml(title.trim());
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }
}
