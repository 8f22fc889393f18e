package com.belvalin.bus.events;

/**
 * A news list settled after a refresh (state 0).
 */
public class ScrollEvent {

    public final int state;

    public ScrollEvent(int state) {
        this.state = state;
    }
}
