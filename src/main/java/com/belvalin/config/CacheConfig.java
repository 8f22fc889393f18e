package com.belvalin.config;

import com.belvalin.AppConfig;

/**
 * News list caching: on or off, and how many rows a category keeps.
 */
public class CacheConfig {

    private static final CacheConfig instance = new CacheConfig();

    public static CacheConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return AppConfig.getPrefs().getBoolean("cache_enabled", true);
    }

    public int getMaxCacheSize() {
        return AppConfig.getPrefs().getInt("cache_max_size", 100);
    }
}
