/*
 * Singleton over the shared app preferences: it stores the package name and reads whether
 * app-start reporting is on, which is off until a value is saved.
 */
package com.belvalin.config;

import com.belvalin.AppConfig;

public class ClientConfig {

    private static final ClientConfig instance = new ClientConfig();

    public static ClientConfig getInstance() {
        return instance;
    }

    /**
     * Saved with apply(), so later reads see the new value at once while the disk write happens in
     * the background.
     */
    public void setPackageName(String packageName) {
        AppConfig.getPrefs().edit().putString("package_name", packageName).apply();
    }

    /**
     * Whether each app start is reported to the push statistics.
     */
    public boolean isLaunchTrackEnabled() {
        return AppConfig.getPrefs().getBoolean("launch_track", false);
    }
}
