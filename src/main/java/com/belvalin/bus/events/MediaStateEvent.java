package com.belvalin.bus.events;

/**
 * action 1: the items with refreshKey get the selection state selected.
 */
public class MediaStateEvent {

    public int action;
    public String refreshKey;
    public Boolean selected;
}
