package com.belvalin.events.model;

/**
 * A main tab was selected (action 0 the news tab, 1 another tab) or a list refreshed (2).
 */
public class TabSelectedEvent {

    public final int action;

    private TabSelectedEvent(int action) {
        this.action = action;
    }

    public static TabSelectedEvent create(int action) {
        return new TabSelectedEvent(action);
    }

    public static TabSelectedEvent of(int action) {
        return new TabSelectedEvent(action);
    }
}
