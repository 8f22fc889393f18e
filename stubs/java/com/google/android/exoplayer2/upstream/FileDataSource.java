// Stand-in for ExoPlayer 2.4 FileDataSource: reads a local file.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDataSource implements DataSource {
    private InputStream in;

    @Override
    public long open(Uri uri) throws IOException {
        // Errors surface as plain IOExceptions, not the library's FileDataSourceException wrapper.
        File file = new File(uri.getPath());
        in = new FileInputStream(file);
        return file.length();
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
    }
}
