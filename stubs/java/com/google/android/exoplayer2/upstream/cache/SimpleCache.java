// Stand-in for ExoPlayer 2.4 upstream.cache.SimpleCache: one file per key in a
// folder, named by a hash of the key, kept under a size bound by the evictor.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.UUID;

/**
 * The library keeps an index file and many span files per key; this stub keeps one whole file per
 * key and no index.
 */
public final class SimpleCache implements Cache {
    private final File dir;
    private final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File dir, LeastRecentlyUsedCacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    private File file(String key, String suffix) {
        return new File(dir, UUID.nameUUIDFromBytes(key.getBytes()) + suffix);
    }

    @Override
    public synchronized boolean isCached(String key, long position, long length) {
        return file(key, ".v").length() >= position + length;
    }

    @Override
    public synchronized File getCachedFile(String key) {
        File file = file(key, ".v");
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public synchronized File startFile(String key) {
        dir.mkdirs();
        return file(key, "." + System.nanoTime() + ".tmp");
    }

    @Override
    public synchronized void commitFile(String key, File file) {
        File target = file(key, ".v");
        target.delete();
        file.renameTo(target);
        target.setLastModified(System.currentTimeMillis());
        evictor.evict(dir, ".v");
    }

    @Override
    public synchronized void removeKey(String key) {
        file(key, ".v").delete();
    }
}
