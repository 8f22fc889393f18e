package com.belvalin.config;

import com.belvalin.AppConfig;

/**
 * Which SDKs start-up initializes on the calling thread rather than on a background thread.
 */
public class SyncInitConfig {

    private static final SyncInitConfig instance = new SyncInitConfig();

    public static SyncInitConfig getInstance() {
        return instance;
    }

    public boolean isFirebaseSync() {
        return AppConfig.getPrefs().getBoolean("sync_firebase", false);
    }

    public boolean isImageLoaderSync() {
        return AppConfig.getPrefs().getBoolean("sync_image_loader", false);
    }

    public boolean isAppsFlyerSync() {
        return AppConfig.getPrefs().getBoolean("sync_appsflyer", false);
    }
}
