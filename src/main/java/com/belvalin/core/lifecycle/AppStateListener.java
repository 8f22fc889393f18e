package com.belvalin.core.lifecycle;

/**
 * Told when the app comes to the front (its first activity starts) and goes to the background (its
 * last started activity stops).
 */
public interface AppStateListener {
    void onForeground();

    void onBackground();
}
