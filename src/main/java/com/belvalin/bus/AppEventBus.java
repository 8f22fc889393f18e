package com.belvalin.bus;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The statistics bus: item clicks, video loads and load times are posted here, held, and
 * delivered to the registered subscribers (EventBus 2.4 onEvent methods) when the list says
 * they may go: flush(), notifyChanged(), notifyNewsLoaded(). release() drops what is held.
 * It is its own EventBus, apart from the default bus of the screens.
 */
public class AppEventBus {

    private static AppEventBus instance;

    private final EventBus bus = new EventBus();
    private final List<Object> pending = new ArrayList<>();

    public static synchronized void init() {
        if (instance == null) {
            instance = new AppEventBus();
        }
    }

    public static AppEventBus getInstance() {
        init();
        return instance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void post(Object event) {
        synchronized (pending) {
            pending.add(event);
        }
    }

    public void flush() {
        List<Object> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object event : events) {
            bus.post(event);
        }
    }

    public void notifyChanged() {
        flush();
    }

    public void notifyNewsLoaded() {
        flush();
    }

    public void release() {
        synchronized (pending) {
            pending.clear();
        }
    }
}
