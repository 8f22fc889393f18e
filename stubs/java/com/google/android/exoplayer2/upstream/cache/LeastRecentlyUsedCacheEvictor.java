// Stand-in for ExoPlayer 2.4 upstream.cache.LeastRecentlyUsedCacheEvictor: deletes the
// least recently used files until the folder's files fit in maxBytes.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public final class LeastRecentlyUsedCacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * The library tracks spans in memory; this stub rescans the folder, ordering by file
     * modification time.
     */
    void evict(File dir, final String suffix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.getName().endsWith(suffix) ? f.length() : 0;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            if (files[i].getName().endsWith(suffix)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
