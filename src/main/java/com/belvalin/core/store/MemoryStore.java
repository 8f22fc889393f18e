package com.belvalin.core.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in memory only; dropped when the app stays in the background.
 */
public class MemoryStore {

    private static final MemoryStore INSTANCE = new MemoryStore();

    private final Map<String, Object> values = new HashMap<>();

    public static MemoryStore getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        values.clear();
    }
}
