// Stand-in for ExoPlayer 2.4 ExtractorMediaSource (obfuscated e.c) and its EventListener (c.a_2):
// reads the URI's bytes through a data source from the factory; a load error also goes to the
// listener on the event handler.
package com.google.android.exoplayer2.e;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.h.g;

import java.io.IOException;

public final class c implements e {

    public interface a_2 {
        /** onLoadError */
        void a(IOException error);
    }

    private final Uri uri;
    private final g.a_2 dataSourceFactory;
    private final Handler eventHandler;
    private final a_2 eventListener;

    public c(Uri uri, g.a_2 dataSourceFactory, com.google.android.exoplayer2.c.c_2 extractorsFactory,
            Handler eventHandler, a_2 eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void load() throws IOException {
        g source = dataSourceFactory.a();
        try {
            source.open(uri);
            byte[] buffer = new byte[16 * 1024];
            while (source.read(buffer, 0, buffer.length) != -1) {
                // only read: there is nothing to extract
            }
        } catch (final IOException ex) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.a(ex);
                    }
                });
            }
            throw ex;
        } finally {
            source.close();
        }
    }
}
