/*
 * Sends each ad event to every registered listener in registration order; the copy-on-write list
 * lets dispatch iterate while another thread registers.
 */
package com.belvalin.ads.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdEventDispatcher {
    private static final List<AdEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    private AdEventDispatcher() {
    }

    public static void register(AdEventListener listener) {
        // Null and already registered listeners are skipped.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void dispatch(String name, String event) {
        for (AdEventListener listener : LISTENERS) {
            listener.onAdEvent(name, event);
        }
    }
}
