package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import com.belvalin.utils.LogUtil;

import java.io.IOException;

/** Logs the media source's load errors (ExtractorMediaSource.EventListener). */
public class EventLogger implements com.google.android.exoplayer2.e.c.a_2 {

    private final com.google.android.exoplayer2.g.c trackSelector;

    public EventLogger(com.google.android.exoplayer2.g.c trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void a(IOException error) {
        LogUtil.debug("ExoPlayer", "onLoadError: " + error);
    }
}
