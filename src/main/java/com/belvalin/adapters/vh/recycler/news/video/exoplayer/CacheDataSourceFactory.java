package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.h.g;
import com.google.android.exoplayer2.h.k;
import com.google.android.exoplayer2.h.m;
import com.google.android.exoplayer2.h.o;
import com.google.android.exoplayer2.h.p;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;

/**
 * Each call to a() builds a new data source over the shared VideoPreloader.cache. The upstream
 * factory is built once per instance.
 */
public class CacheDataSourceFactory implements g.a_2 {
    private final Context context;
    private final m dataSourceFactory;
    private final long maxCacheSize;

    CacheDataSourceFactory(Context context, long maxCacheSize) {
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        k bandwidthMeter = new k();

        // The user agent comes from ExoPlayerUtils, so the app context must already exist.
        dataSourceFactory = new m(context, bandwidthMeter,
                new o(ExoPlayerUtils.getUserAgent(), bandwidthMeter));
    }

    @Override
    public g a() {
        return new com.google.android.exoplayer2.h.a.c(
                VideoPreloader.cache,
                dataSourceFactory.b(),
                new p(),
                new com.google.android.exoplayer2.h.a.b_2(VideoPreloader.cache, maxCacheSize),
                3,
                null);
    }
}
