package com.belvalin.utils.registry;

import de.greenrobot.event.EventBus;

public class EventRegistry {

    /**
     * Takes the subscriber off the default bus if it is still on it.
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
