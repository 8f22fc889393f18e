/*
 * Stores ad images in a DiskStore in the cache folder's ad_images directory, each named by the MD5
 * hex of its URL. init builds the store outside the lock, then publishes it and wakes the threads
 * waiting on that lock. Until then get returns null and remove does nothing, while put requires
 * init to have run.
 */
package com.belvalin.ads.cache;

import android.content.Context;

import com.belvalin.ads.cache.lru.DiskStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Ad images on disk, keyed by URL. Loads wait on the shared lock until init makes it ready.
 */
public class ImageDiskCache {
    private static final long MAX_SIZE = 20 * 1024 * 1024;

    private final Object lock;
    /**
     * Volatile because isReady, get and put read it without holding the lock.
     */
    private volatile DiskStore store;

    public ImageDiskCache(Object lock) {
        this.lock = lock;
    }

    public void init(Context context) {
        DiskStore opened = new DiskStore(new File(context.getCacheDir(), "ad_images"), MAX_SIZE);
        synchronized (lock) {
            store = opened;
            lock.notifyAll();
        }
    }

    public boolean isReady() {
        return store != null;
    }

    public DiskStore.Snapshot get(String url) throws IOException {
        return store == null ? null : store.get(key(url));
    }

    public DiskStore.Snapshot put(String url, InputStream in) throws IOException {
        return store.put(key(url), in);
    }

    public void remove(String url) {
        if (store != null) {
            store.remove(key(url));
        }
    }

    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // BigInteger with sign 1 keeps the value positive, and %032x pads it to 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
