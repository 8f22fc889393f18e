/*
 * A size- and age-bounded bitmap cache for the universal image loader. A LinkedHashMap in access
 * order holds the bitmaps, a second map holds each one's put time, and size tracks their total
 * bytes. put trims the least recently used entries past maxBytes, and get drops a bitmap once it
 * has outlived maxAgeMs. Every public method is synchronized, so the maps and the size counter
 * change together.
 */
package com.belvalin.memory;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The image loader's memory cache: least recently used bitmaps go first once the total passes
 * maxBytes, and a bitmap older than maxAgeMs is dropped when next asked for.
 */
public class TimedMemoryCache implements MemoryCache {

    private final int maxBytes;
    private final long maxAgeMs;
    /**
     * With access order, both put and get move an entry to the end, so iteration starts at the
     * least recently used.
     */
    private final LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<>(16, 0.75f, true);
    private final Map<String, Long> putTimes = new HashMap<>();
    /**
     * The sum of getByteCount over stored bitmaps; it must change with every add and removal.
     */
    private int size;

    public TimedMemoryCache(int maxBytes, long maxAgeMs) {
        this.maxBytes = maxBytes;
        this.maxAgeMs = maxAgeMs;
    }

    /**
     * For example, 1572864 bytes formats as "1.50 MB".
     */
    public static String formatSize(int bytes) {
        return String.format(Locale.US, "%.2f MB", bytes / (1024f * 1024f));
    }

    @Override
    public synchronized boolean put(String key, Bitmap value) {
        // Removing any old bitmap under the key first keeps its bytes from being counted twice.
        remove(key);
        bitmaps.put(key, value);
        putTimes.put(key, System.currentTimeMillis());
        size += value.getByteCount();
        // The new bitmap is newest, so it goes last. If it alone exceeds maxBytes, the loop
        // removes everything, including it.
        trimTo(maxBytes);
        return true;
    }

    @Override
    public synchronized Bitmap get(String key) {
        Long time = putTimes.get(key);
        // Age counts from the put, not the last read, so a bitmap read often still expires.
        if (time != null && System.currentTimeMillis() - time > maxAgeMs) {
            remove(key);
            return null;
        }
        return bitmaps.get(key);
    }

    @Override
    public synchronized Bitmap remove(String key) {
        Bitmap bitmap = bitmaps.remove(key);
        putTimes.remove(key);
        if (bitmap != null) {
            size -= bitmap.getByteCount();
        }
        return bitmap;
    }

    @Override
    public synchronized Collection<String> keys() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new HashSet<>(bitmaps.keySet());
    }

    @Override
    public synchronized void clear() {
        bitmaps.clear();
        putTimes.clear();
        size = 0;
    }

    /**
     * Drops the least recently used bitmaps until the total is at most ratio of maxBytes.
     */
    public synchronized void trimToRatio(float ratio) {
        // For example, with maxBytes 8 MB and ratio 0.5, the cache trims to 4 MB.
        trimTo((int) (maxBytes * ratio));
    }

    private void trimTo(int limit) {
        Iterator<Map.Entry<String, Bitmap>> it = bitmaps.entrySet().iterator();
        // Entries go from the eldest until the total is at or under the limit.
        while (size > limit && it.hasNext()) {
            Map.Entry<String, Bitmap> eldest = it.next();
            size -= eldest.getValue().getByteCount();
            putTimes.remove(eldest.getKey());
            it.remove();
        }
    }
}
