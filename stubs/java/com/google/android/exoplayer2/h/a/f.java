// Stand-in for ExoPlayer 2.4 CacheUtil (obfuscated h.a.f).
package com.google.android.exoplayer2.h.a;

import com.google.android.exoplayer2.upstream.cache.Cache;

public final class f {

    /** remove: drops every cached byte of key. */
    public static void a(Cache cache, String key) {
        cache.removeKey(key);
    }
}
