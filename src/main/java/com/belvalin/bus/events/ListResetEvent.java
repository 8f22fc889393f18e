package com.belvalin.bus.events;

/**
 * type 1 clears the news lists and refreshes them.
 */
public class ListResetEvent {

    public final int type;

    public ListResetEvent(int type) {
        this.type = type;
    }
}
