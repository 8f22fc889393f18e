/*
 * Detects the vendor ROM once by reading Android system properties through reflection. It caches
 * the name in a field, and the synchronized getter guards that field. The checks run in a fixed
 * order, and the first match wins.
 */
package com.brivotec.utils.rom;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the phone runs, from the system properties each vendor sets.
 */
public class RomUtils {

    private static final RomUtils instance = new RomUtils();

    private String romName;

    public static RomUtils getInstance() {
        return instance;
    }

    /**
     * "EMUI", "MIUI", "FLYME", "VIVO", "OPPO", or "" for any other ROM.
     */
    public synchronized String getRomName() {
        // null means not yet detected, and the empty string is a cached no-match, so detection
        // runs only once.
        if (romName == null) {
            if (has("ro.build.version.emui")) {
                romName = "EMUI";
            } else if (has("ro.miui.ui.version.name")) {
                romName = "MIUI";
            } else if (property("ro.build.display.id").toLowerCase().contains("flyme")) {
                romName = "FLYME";
            } else if (has("ro.vivo.os.version")) {
                romName = "VIVO";
            } else if (has("ro.build.version.opporom")) {
                romName = "OPPO";
            } else {
                romName = "";
            }
        }
        return romName;
    }

    private static boolean has(String key) {
        return property(key).length() > 0;
    }

    private static String property(String key) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // failure, including a missing class, yields an empty string and so counts as the
            // property not being set.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
