// Stand-in for ExoPlayer 2.4 DefaultHttpDataSourceFactory: its sources GET the URI
// with the user agent; an answer outside 2xx is an InvalidResponseCodeException.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    /**
     * The bandwidth meter is ignored here; the library's sources report each transfer to it.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new HttpDataSource() {
            private HttpURLConnection connection;
            private InputStream in;

            @Override
            public long open(Uri uri) throws IOException {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                connection.setRequestProperty("User-Agent", userAgent);
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new HttpDataSource.InvalidResponseCodeException(code);
                }
                in = connection.getInputStream();
                // getContentLength gives -1 beyond Integer.MAX_VALUE bytes, where the library
                // parses Content-Length as a long.
                return connection.getContentLength();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return in.read(buffer, offset, length);
            }

            @Override
            public void close() throws IOException {
                if (in != null) {
                    in.close();
                    in = null;
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        };
    }
}
