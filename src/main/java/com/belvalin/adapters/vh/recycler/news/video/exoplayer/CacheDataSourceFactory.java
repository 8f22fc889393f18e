/*
 * Builds ExoPlayer data sources that read video through the disk cache held in
 * VideoPreloader.cache and fetch from the network where the cache has nothing. The constructor
 * prepares one upstream factory that handles HTTP with the app's user agent and other URI schemes
 * through DefaultDataSourceFactory. createDataSource then puts a fresh upstream source, a
 * FileDataSource for cached reads and a CacheDataSink for writes around that shared cache.
 */
package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;

/**
 * Each call to createDataSource() builds a new data source over the shared VideoPreloader.cache.
 * The upstream factory is built once per instance.
 */
public class CacheDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final long maxCacheSize;

    CacheDataSourceFactory(Context context, long maxCacheSize) {
        this.context = context;
        this.maxCacheSize = maxCacheSize;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // One bandwidth meter goes to both the default factory and the HTTP factory, so both
        // report transfers to the same meter.
        dataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter,
                new DefaultHttpDataSourceFactory(ExoPlayerUtils.getUserAgent(), bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        // maxCacheSize becomes the CacheDataSink's limit on each cache file, not on the whole
        // cache. FLAG_BLOCK_ON_CACHE makes a read wait while another source has the span locked
        // instead of bypassing the cache, and FLAG_IGNORE_CACHE_ON_ERROR sends reads straight
        // upstream after a cache error.
        return new CacheDataSource(
                VideoPreloader.cache,
                dataSourceFactory.createDataSource(),
                new FileDataSource(),
                new CacheDataSink(VideoPreloader.cache, maxCacheSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                null);
    }
}
