/*
 * Detects a MIUI build by reading a system property through reflection, and caches the answer for
 * the process.
 */
package com.belvalin.utils.rom;

import java.lang.reflect.Method;

public class RomUtils {

    /**
     * Null until the first isMiui call, then the cached answer.
     */
    private static Boolean miui;

    /**
     * Xiaomi's MIUI sets the system property ro.miui.ui.version.name.
     */
    public static boolean isMiui() {
        if (miui == null) {
            miui = getSystemProperty("ro.miui.ui.version.name").length() > 0;
        }
        return miui;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            // Any reflection failure reads as an absent property, so isMiui then reports false.
            return "";
        }
    }
}
