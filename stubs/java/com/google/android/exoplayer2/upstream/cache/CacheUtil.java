// Stand-in for ExoPlayer 2.4 CacheUtil.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheUtil {

    /** Drops every cached byte of key. */
    public static void remove(Cache cache, String key) {
        cache.removeKey(key);
    }
}
