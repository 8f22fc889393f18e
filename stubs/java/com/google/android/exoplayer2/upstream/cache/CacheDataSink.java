// Stand-in for ExoPlayer 2.4 CacheDataSink: writes what CacheDataSource reads
// into a cache file, committed when the whole source was read. A source longer than
// maxCacheFileSize is not cached.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CacheDataSink {
    private final Cache cache;
    private final long maxCacheFileSize;
    private String key;
    private File file;
    private OutputStream out;
    private long written;

    public CacheDataSink(Cache cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }

    void open(String key) throws IOException {
        this.key = key;
        file = cache.startFile(key);
        out = new FileOutputStream(file);
        written = 0;
    }

    void write(byte[] buffer, int offset, int length) throws IOException {
        if (out == null) {
            return;
        }
        written += length;
        if (written > maxCacheFileSize) {
            close(false);
            return;
        }
        out.write(buffer, offset, length);
    }

    void close(boolean complete) throws IOException {
        if (out == null) {
            return;
        }
        out.close();
        out = null;
        if (complete) {
            cache.commitFile(key, file);
        } else {
            file.delete();
        }
    }
}
