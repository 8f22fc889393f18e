// Stand-in for ExoPlayer 2.4 CacheDataSource: a key (the URI) that is in the
// cache is read from its file; otherwise upstream is read and written to the sink.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.IOException;

public final class CacheDataSource implements DataSource {
    /**
     * Never checked, so reads never block; with this flag the library waits for a span another
     * reader locks.
     */
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

    private final Cache cache;
    private final DataSource upstream;
    private final DataSource cacheRead;
    private final CacheDataSink sink;
    private final int flags;
    private DataSource current;
    private boolean writing;
    private boolean ended;

    /** eventListener is not used (always null here). */
    public CacheDataSource(Cache cache, DataSource upstream, DataSource cacheReadDataSource,
            CacheDataSink cacheWriteDataSink, int flags, Object eventListener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheRead = cacheReadDataSource;
        this.sink = cacheWriteDataSink;
        this.flags = flags;
    }

    @Override
    public long open(Uri uri) throws IOException {
        String key = uri.toString();
        ended = false;
        File file = cache.getCachedFile(key);
        if (file != null) {
            try {
                current = cacheRead;
                return cacheRead.open(Uri.fromFile(file));
            } catch (IOException ex) {
                cacheRead.close();
                if ((flags & FLAG_IGNORE_CACHE_ON_ERROR) == 0) {
                    throw ex;
                }
            }
        }
        current = upstream;
        long length = upstream.open(uri);
        if (sink != null) {
            sink.open(key);
            writing = true;
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = current.read(buffer, offset, length);
        if (n == -1) {
            ended = true;
        } else if (writing) {
            sink.write(buffer, offset, n);
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        try {
            if (current != null) {
                current.close();
            }
        } finally {
            current = null;
            if (writing) {
                writing = false;
                sink.close(ended);
            }
        }
    }
}
