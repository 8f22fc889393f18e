// Stand-in for ExoPlayer 2.4 upstream.cache.Cache. A key's bytes are one file that
// always starts at position 0; the other methods are the stand-in's own, used by CacheDataSource.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface Cache {

    /** Whether bytes [position, position + length) of key are in the cache. */
    boolean isCached(String key, long position, long length);

    /** The complete file of key (now the most recently used), or null. */
    File getCachedFile(String key);

    /** A new file to write key's bytes into; it counts once committed. */
    File startFile(String key);

    void commitFile(String key, File file);

    void removeKey(String key);
}
