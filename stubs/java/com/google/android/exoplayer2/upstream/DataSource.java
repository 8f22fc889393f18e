// Stand-in for ExoPlayer 2.4 DataSource and DataSource.Factory. A source reads one URI from its
// start.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens uri; returns its length, or -1 when unknown. */
    long open(Uri uri) throws IOException;

    /** Returns the number of bytes read, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** Safe to call when open failed or was never called. */
    void close() throws IOException;
}
