// Stand-in for ExoPlayer 2.4 DefaultDataSourceFactory (obfuscated h.m; b() = createDataSource):
// its source reads file URIs (and plain paths) from disk and the rest through the HTTP factory.
package com.google.android.exoplayer2.h;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class m {
    private final g.a_2 httpFactory;

    public m(Context context, k listener, o httpFactory) {
        this.httpFactory = httpFactory;
    }

    public g b() {
        return new g() {
            private g current;

            @Override
            public long open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                current = scheme == null || "file".equals(scheme) ? new p() : httpFactory.a();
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
