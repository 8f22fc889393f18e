package com.belvalin.events.model;

import android.os.Bundle;

/**
 * type 1: switch the main screen to the tab in extras "tab_index".
 */
public class MainTabEvent {

    public final int type;
    public final Bundle extras = new Bundle();

    public MainTabEvent(int type) {
        this.type = type;
    }
}
