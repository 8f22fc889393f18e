package com.belvalin.ads.cache.lru;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A folder of files, one per key, kept under a byte limit by deleting the least recently used.
 * Keys must be valid file names.
 */
public final class DiskStore {
    private final File directory;
    private final long maxSize;

    public DiskStore(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        directory.mkdirs();
    }

    /** The entry of key, marked as just used; null when absent. */
    public synchronized Snapshot get(String key) throws IOException {
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return new Snapshot(new FileInputStream(file));
    }

    /** Stores all of in under key (in is read to its end, not closed) and returns the entry. */
    public synchronized Snapshot put(String key, InputStream in) throws IOException {
        File tmp = new File(directory, key + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        } finally {
            out.close();
        }
        File file = new File(directory, key);
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot store " + key);
        }
        trim(file);
        return get(key);
    }

    public synchronized boolean remove(String key) {
        return new File(directory, key).delete();
    }

    // Deletes the oldest entries, never keep, until the folder fits the limit.
    private void trim(File keep) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > maxSize; i++) {
            if (!files[i].equals(keep)) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    /** An open entry; close it when done. */
    public static final class Snapshot implements Closeable {
        private final InputStream stream;

        Snapshot(InputStream stream) {
            this.stream = stream;
        }

        /** The entry's data; a store entry has one value, index 0. */
        public InputStream getInputStream(int index) {
            return stream;
        }

        @Override
        public void close() {
            LruUtils.closeQuietly(stream);
        }
    }
}
