// Stand-in for ExoPlayer 2.4 ExtractorMediaSource and its EventListener:
// reads the URI's bytes through a data source from the factory; a load error also goes to the
// listener on the event handler.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void load() throws IOException {
        DataSource source = dataSourceFactory.createDataSource();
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
                        eventListener.onLoadError(ex);
                    }
                });
            }
            throw ex;
        } finally {
            source.close();
        }
    }
}
