// Stand-in for the AndroidVideoCache fork's proxy server (HttpProxyCacheServer, built by its
// Builder). A small HTTP server on 127.0.0.1 (started on first use) fetches the remote URL, passing
// on a Range header, and streams it to the player; a full (200) answer is also written to the
// cache file getCacheFile(url). A URL whose file is there is handed back as a file: URL. A video counts as
// cached (and downloaded) when that file exists; FileDownloader writes downloads there too.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * getProxyUrl hands back a cached file when there is one; otherwise port() binds an ephemeral
 * local port once and starts a daemon accept thread that serves each connection on its own thread.
 * serve() copies the upstream body to the player and, only for a 200 answer, into a .part file
 * that is renamed to the cache file once the copy ends without an exception.
 */
public class HttpProxyCacheServer {
    private final File dir;
    private final FileNameGenerator names;
    private ServerSocket server;

    HttpProxyCacheServer(File dir, FileNameGenerator names) {
        this.dir = dir;
        this.names = names;
        dir.mkdirs();
    }

    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        return url != null && url.startsWith("http") ? "http://127.0.0.1:" + port() + "/" + Uri.encode(url) : url;
    }

    private synchronized int port() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread accept = new Thread("VideoProxy") {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = server.accept();
                            new Thread("VideoProxyClient") {
                                @Override
                                public void run() {
                                    serve(socket);
                                }
                            }.start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            };
            accept.setDaemon(true);
            accept.start();
        }
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            String url = Uri.decode(in.readLine().split(" ")[1].substring(1));
            String range = null;
            for (String h = in.readLine(); h != null && h.length() > 0; h = in.readLine()) {
                if (h.toLowerCase().startsWith("range:")) {
                    range = h.substring(6).trim();
                }
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            if (range != null) {
                con.setRequestProperty("Range", range);
            }
            int code = con.getResponseCode();
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " OK\r\nConnection: close\r\n");
            for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range"}) {
                if (con.getHeaderField(name) != null) {
                    head.append(name).append(": ").append(con.getHeaderField(name)).append("\r\n");
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes("ISO-8859-1"));
            InputStream body = code < 400 ? con.getInputStream() : con.getErrorStream();
            File part = new File(getCacheFile(url).getPath() + ".part");
            dir.mkdirs();
            OutputStream cache = code == 200 ? new FileOutputStream(part) : null;
            byte[] buf = new byte[8192];
            for (int n; body != null && (n = body.read(buf)) > 0; ) {
                if (cache != null) {
                    cache.write(buf, 0, n);
                }
                out.write(buf, 0, n);
            }
            if (cache != null) {
                cache.close();
                part.renameTo(getCacheFile(url));
            }
            out.flush();
        } catch (Exception e) {
            // the player closed the connection, or the upstream failed
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    public boolean isDownloaded(String url) {
        return getCacheFile(url).exists();
    }

    /** The cache file of url. */
    public File getCacheFile(String url) {
        return new File(dir, names.generate(url));
    }

    public static class Builder {
        private final Context context;
        /**
         * The default name is a name-based (MD5) UUID of the URL, unlike the library's default
         * generator, which uses the URL's MD5 hex and its extension.
         */
        private FileNameGenerator names = new FileNameGenerator() {
            @Override
            public String generate(String url) {
                return UUID.nameUUIDFromBytes(url.getBytes()).toString();
            }
        };
        private CacheLocation location;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            names = generator;
            return this;
        }

        public Builder cacheLocation(CacheLocation location) {
            this.location = location;
            return this;
        }

        /** The executor is kept by the real fork for its proxy threads; the stand-in makes its own. */
        public Builder executor(Executor executor) {
            return this;
        }

        /**
         * Nothing limits the folder's total size here, unlike the library's builder, which by
         * default trims its cache to a maximum total size.
         */
        public HttpProxyCacheServer build() {
            File dir = location != null ? location.getCacheDir(context) : new File(context.getCacheDir(), "video-cache");
            return new HttpProxyCacheServer(dir, names);
        }
    }
}
