package com.belvalin.utils.init;

import com.belvalin.utils.FontHelper;
import com.belvalin.utils.TitleFormatter;
import com.belvalin.utils.time.TimeFormatter;

/**
 * Makes the list helpers at start-up, so that binding the first rows does not pay for them (the
 * typeface above all).
 */
public class UtilsInitializer {

    public static void init() {
        FontHelper.getInstance();
        TitleFormatter.getInstance();
        TimeFormatter.getInstance();
    }
}
