// Stand-in for the AndroidVideoCache fork's proxy server (obfuscated com.b.a.d_2, built by
// d_2.a_2). No proxy runs: a URL whose file is in the cache folder is handed back as a file: URL,
// any other URL as it is. A video counts as cached (and downloaded) when its file c(url) exists;
// FileDownloader writes downloads there.
package com.b.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Executor;

public class d_2 {
    private final File dir;
    private final FileNameGenerator names;

    d_2(File dir, FileNameGenerator names) {
        this.dir = dir;
        this.names = names;
        dir.mkdirs();
    }

    public String getProxyUrl(String url) {
        File file = c(url);
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }

    /** The same as getProxyUrl. */
    public String a(String url) {
        return getProxyUrl(url);
    }

    public boolean isCached(String url) {
        return c(url).exists();
    }

    public boolean isDownloaded(String url) {
        return c(url).exists();
    }

    /** The cache file of url. */
    public File c(String url) {
        return new File(dir, names.generate(url));
    }

    /** Builder: a(FileNameGenerator), a(CacheLocation), a(Executor), then a() builds. */
    public static class a_2 {
        private final Context context;
        private FileNameGenerator names = new FileNameGenerator() {
            @Override
            public String generate(String url) {
                return UUID.nameUUIDFromBytes(url.getBytes()).toString();
            }
        };
        private CacheLocation location;

        public a_2(Context context) {
            this.context = context.getApplicationContext();
        }

        public a_2 a(FileNameGenerator generator) {
            names = generator;
            return this;
        }

        public a_2 a(CacheLocation location) {
            this.location = location;
            return this;
        }

        /** The executor is kept by the real fork for its proxy threads; the stand-in has none. */
        public a_2 a(Executor executor) {
            return this;
        }

        public d_2 a() {
            File dir = location != null ? location.getCacheDir(context) : new File(context.getCacheDir(), "video-cache");
            return new d_2(dir, names);
        }
    }
}
