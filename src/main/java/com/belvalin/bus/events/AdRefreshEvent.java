package com.belvalin.bus.events;

/**
 * type 1 rebuilds the list's ad loaders.
 */
public class AdRefreshEvent {

    public final int type;

    public AdRefreshEvent(int type) {
        this.type = type;
    }
}
