/*
 * Reads whether quick read is on from the app preferences, off until a value is saved.
 */
package com.belvalin.config;

import com.belvalin.AppConfig;

public class FeatureConfig {

    private static final FeatureConfig instance = new FeatureConfig();

    public static FeatureConfig getInstance() {
        return instance;
    }

    public boolean isQuickReadEnabled() {
        return AppConfig.getPrefs().getBoolean("quick_read", false);
    }
}
