/*
 * Receives the extractor media source's load errors and writes them to the debug log.
 */
package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.belvalin.utils.LogUtil;

import java.io.IOException;

/** Logs the media source's load errors. */
public class EventLogger implements ExtractorMediaSource.EventListener {

    private final DefaultTrackSelector trackSelector;

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onLoadError(IOException error) {
        // Only logs; the error is not passed on or handled here.
        LogUtil.debug("ExoPlayer", "onLoadError: " + error);
    }
}
