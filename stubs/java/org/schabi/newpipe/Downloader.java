// Part of the stand-in for the NewPipe YouTube extractor: its Downloader, which GETs a text
// answer.
package org.schabi.newpipe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    private static final Downloader instance = new Downloader();

    /** An answer outside 2xx; code is the HTTP status. */
    public static class HttpException extends IOException {
        public final int code;

        HttpException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    public static Downloader getInstance() {
        return instance;
    }

    public String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // Every status outside 200 to 299, 429 included, throws HttpException in this stub,
            // while NewPipe's Downloader answers a 429 with a ReCaptchaException instead.
            if (code < 200 || code > 299) {
                throw new HttpException(code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
