package com.belvalin.core;

import com.belvalin.AppConfig;

/**
 * The treasure (promotion) overlay over the tab bar: switched on by a setting, and its guide is
 * shown once.
 */
public class TreasureFeature {

    public static boolean isEnabled() {
        return AppConfig.getPrefs().getBoolean("treasure_enabled", false);
    }

    /**
     * Whether there is a treasure to collect now.
     */
    public static boolean isAvailable() {
        return AppConfig.getPrefs().getBoolean("treasure_available", true);
    }

    public static boolean isGuideShown() {
        return AppConfig.getPrefs().getBoolean("treasure_guide_shown", false);
    }

    public static void setGuideShown() {
        AppConfig.getPrefs().edit().putBoolean("treasure_guide_shown", true).apply();
    }
}
