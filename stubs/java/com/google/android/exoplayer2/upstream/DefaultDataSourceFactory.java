// Stand-in for ExoPlayer 2.4 DefaultDataSourceFactory:
// its source reads file URIs (and plain paths) from disk and the rest through the HTTP factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory httpFactory;

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
            DefaultHttpDataSourceFactory httpFactory) {
        this.httpFactory = httpFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource current;

            @Override
            public long open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                // Unlike the library, which also opens asset and content URIs locally, this stub
                // sends every scheme but file or none to HTTP.
                current = scheme == null || "file".equals(scheme) ? new FileDataSource() : httpFactory.createDataSource();
                return current.open(uri);
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return current.read(buffer, offset, length);
            }

            @Override
            public void close() throws IOException {
                if (current != null) {
                    current.close();
                    current = null;
                }
            }
        };
    }
}
