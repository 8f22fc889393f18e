// Stand-in for the video library's inline player (com.videolibrary.VideoPlayer): plays one URL in
// a player view over the ExoPlayer stand-in. The view's TextureView shows the video; its other
// children (the cover holding coverImage, the play icon) are hidden while it plays. A tap on the
// view goes to Callback.onCoverClick first, then starts or stops playback. Each video is cached
// whole (onVideoFile reports the file); a GIF (not a video) starts again when it ends.
package com.videolibrary;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class VideoPlayer {
    private static final Set<VideoPlayer> players =
            Collections.newSetFromMap(new WeakHashMap<VideoPlayer, Boolean>());
    private static Cache cache;

    public ImageView coverImage;
    private final Context context;
    private final ViewGroup view;
    private final TextureView textureView;
    private String url;
    private boolean loop;
    private Callback callback;
    private SimpleExoPlayer player;
    private boolean playing;

    public interface Callback {
        void onVideoFile(File videoFile);

        void onLoading(boolean loading);

        /** true = the tap is consumed. */
        boolean onCoverClick();

        void onStartPlay();

        void onPlaying(boolean playing);
    }

    public VideoPlayer(Context context, View view) {
        this.context = context.getApplicationContext();
        this.view = (ViewGroup) view;
        textureView = find(view, TextureView.class);
        coverImage = find(view, ImageView.class);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (callback != null && callback.onCoverClick()) {
                    return;
                }
                if (player != null) {
                    stop();
                } else {
                    if (callback != null) {
                        callback.onStartPlay();
                    }
                    play();
                }
            }
        });
        synchronized (players) {
            players.add(this);
        }
    }

    private static synchronized Cache cache(Context context) {
        if (cache == null) {
            cache = new SimpleCache(new File(context.getCacheDir(), "videolibrary"),
                    new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024));
        }
        return cache;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** isVideo false = a GIF, which loops. Stops what was playing. */
    public void setVideo(String url, boolean isVideo) {
        stop();
        this.url = url;
        this.loop = !isVideo;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void play() {
        if (TextUtils.isEmpty(url) || player != null) {
            return;
        }
        final Cache videoCache = cache(context);
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context, null, 0),
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())),
                new DefaultLoadControl(new DefaultAllocator(true, 64 * 1024), 15000, 30000, 2500L, 5000L));
        player.setVideoTextureView(textureView);
        player.addListener(listener);
        final DefaultDataSourceFactory upstream = new DefaultDataSourceFactory(context, null,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getPackageName()), null));
        player.prepare(new ExtractorMediaSource(Uri.parse(url), new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return new CacheDataSource(videoCache, upstream.createDataSource(),
                        new FileDataSource(), new CacheDataSink(videoCache, Long.MAX_VALUE), 2, null);
            }
        }, new DefaultExtractorsFactory(), null, null));
        player.setPlayWhenReady(true);
        if (callback != null) {
            callback.onLoading(true);
        }
    }

    /** Stops and releases the player; the cover shows again. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        setCoverVisible(true);
        if (playing) {
            playing = false;
            if (callback != null) {
                callback.onPlaying(false);
            }
        }
    }

    public static void releaseAll() {
        ArrayList<VideoPlayer> all;
        synchronized (players) {
            all = new ArrayList<VideoPlayer>(players);
        }
        for (VideoPlayer player : all) {
            player.stop();
        }
    }

    private void setCoverVisible(boolean visible) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child != textureView) {
                child.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void onStateChanged(int state) {
        if (state == 3 && !playing) {
            playing = true;
            setCoverVisible(false);
            if (callback != null) {
                callback.onLoading(false);
                File file = cache(context).getCachedFile(url);
                if (file != null) {
                    callback.onVideoFile(file);
                }
                callback.onPlaying(true);
            }
        } else if (state == 4) {
            if (loop) {
                player.seekTo(0L);
            } else {
                stop();
            }
        }
    }

    private final ExoPlayer.EventListener listener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            onStateChanged(playbackState);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            stop();
        }

        @Override
        public void onPositionDiscontinuity() {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    };
}
