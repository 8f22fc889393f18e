package com.belvalin.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Frees memory the app can do without while in the background.
 */
public class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lets SQLite release the memory its connections do not need.
     */
    public void trim() {
        SQLiteDatabase.releaseMemory();
    }
}
