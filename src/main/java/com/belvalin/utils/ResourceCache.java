package com.belvalin.utils;

import android.util.SparseArray;

/**
 * Objects read from resource files (see ResourceUtils), kept by resource id until cleared to free
 * memory.
 */
public class ResourceCache {

    private static final SparseArray<Object> cache = new SparseArray<>();

    public static synchronized Object get(int resId) {
        return cache.get(resId);
    }

    public static synchronized void put(int resId, Object value) {
        cache.put(resId, value);
    }

    public static synchronized void clear() {
        cache.clear();
    }
}
