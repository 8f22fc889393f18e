package com.belvalin.core.events;

/**
 * type 1: the city changed to value.
 */
public class ConfigChangedEvent {

    public final int type;
    public final String value;

    public ConfigChangedEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
