/*
 * Closes a possibly null Closeable and swallows its IOException; the private constructor leaves
 * only the static helper.
 */
package com.belvalin.ads.cache;

import java.io.Closeable;
import java.io.IOException;

public final class CacheUtils {
    private CacheUtils() {
    }

    /** Closes c if not null, ignoring errors. */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
