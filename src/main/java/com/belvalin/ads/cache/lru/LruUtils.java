package com.belvalin.ads.cache.lru;

import java.io.Closeable;

public final class LruUtils {
    private LruUtils() {
    }

    /** Closes c (a snapshot or stream) if not null, ignoring errors. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
