/*
 * Gives text views one shared medium sans-serif typeface, made once when the class loads along
 * with its singleton.
 */
package com.belvalin.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives news titles the app's title typeface (medium-weight sans serif).
 */
public class FontHelper {

    private static final FontHelper instance = new FontHelper();

    private final Typeface titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public static FontHelper getInstance() {
        return instance;
    }

    public void applyFont(TextView textView) {
        // The reference comparison skips views that already carry this exact typeface, and a null
        // view is ignored.
        if (textView != null && textView.getTypeface() != titleTypeface) {
            textView.setTypeface(titleTypeface);
        }
    }

    public void applyTypeface(TextView textView) {
        applyFont(textView);
    }
}
