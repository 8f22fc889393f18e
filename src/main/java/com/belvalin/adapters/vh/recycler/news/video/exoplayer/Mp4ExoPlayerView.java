/*
 * A player view that plays MP4 URLs with ExoPlayer through the shared video cache and reports play
 * states to listeners and the on-screen controls. The constructor builds the player, a texture
 * view placed behind the inflated controls, and an ExoPlayerListener that feeds state codes back
 * into onStateChanged and sizes into onVideoSizeChanged. play has to prepare a source before
 * resume or pause take effect, because those act only while the player is buffering or ready.
 * Positions and durations cross this class's API in seconds and are converted to the player's
 * milliseconds.
 */
package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.callback.PlayerCallback;
import com.belvalin.library.video.controls.PlayerControlsWrapper;
import com.belvalin.library.video.shortvideo.ResizeTextureView;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.LogUtil;

public class Mp4ExoPlayerView extends DogPlayerView implements PlayerCallback {
    /**
     * A single bandwidth meter is shared by the adaptive track selection of every instance.
     */
    private static final DefaultBandwidthMeter sBandwidthMeter = new DefaultBandwidthMeter();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last size this view's video reported. Before any report it is 0 by
     * 0.
     */
    private final int[] videoSize = {0, 0};

    private EventLogger eventLogger;
    private SimpleExoPlayer player;
    private ResizeTextureView textureView;
    private ExoPlayerListener playerListener;

    public Mp4ExoPlayerView(Context context) {
        super(context);

        setBackgroundColor(Color.BLACK);
        initPlayer(context);

    }

    private MediaSource createMediaSource(Context context, String url) {
        return new ExtractorMediaSource(Uri.parse(url), new CacheDataSourceFactory(context, VideoPreloader.cacheSize),
                new DefaultExtractorsFactory(), mainHandler, eventLogger);
    }

    private void initPlayer(Context context) {
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(sBandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // The load control keeps 15 to 30 seconds buffered, starts playback once 2 seconds are
        // buffered, and needs 3 seconds after a stall. The allocator hands out 64 KiB segments and
        // trims on reset. Extension renderers are off and no DRM session manager is given.
        player = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(context, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF),
                trackSelector, new DefaultLoadControl(new DefaultAllocator(true, 64 * 1024),
                15000, 30000, 2000L, 3000L));

        // eventLogger has to exist before play runs, since createMediaSource passes it to the
        // media source as its event listener.
        eventLogger = new EventLogger(trackSelector);
        playerListener = new ExoPlayerListener(this);
        player.setVideoListener(playerListener);
        player.addListener(playerListener);


        textureView = new ResizeTextureView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        player.setVideoTextureView(textureView);
        // Index 0 places the texture view under the controls layout that is inflated into this
        // view next.
        addView(textureView, 0, layoutParams);

        View inflate = inflate(context, AppResources.LayoutRes.player_controls, this);
        controlsWrapper = new PlayerControlsWrapper(this, inflate);
        controlsWrapper.refresh();

    }

    private void reportPlaybackError(ExoPlaybackException error) {
        // Only errors whose cause is an HTTP InvalidResponseCodeException are reported. The event
        // name is fixed and the status code travels in the bundle.
        if (error == null || error.getCause() == null) {
            return;
        }
        try {
            Throwable cause = error.getCause();
            if (cause instanceof InvalidResponseCodeException) {
                InvalidResponseCodeException httpError = (InvalidResponseCodeException) cause;
                Bundle bundle = new Bundle();
                bundle.putInt("code", httpError.responseCode);
                Analytics.logEvent("play_mp4_403", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isPlaying() {
        // Buffering counts too, so a pause before the video is ready holds once it is.
        return player != null && (player.getPlaybackState() == ExoPlayer.STATE_BUFFERING
                || player.getPlaybackState() == ExoPlayer.STATE_READY);
    }

    private void notifyProgress() {
        // The external state listener and the controls get the same playState code, so each change
        // reaches both.
        if (stateListener != null) {
            stateListener.onStateChanged(playState);
        }
        if (controlsWrapper != null) {
            controlsWrapper.updateState(playState);
        }
    }

    @Override
    public void start() {
        // resume acts only while the player is buffering or ready, so start cannot begin playback
        // on an unprepared player; play has to run first.
        resume();
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            // Callers pass seconds and the player takes milliseconds, so 12 becomes 12000.
            player.seekTo(position * 1000);
        }
    }

    public void onPlayerError(ExoPlaybackException error) {
        LogUtil.debug("ExoPlayer", "onPlayerError: ");

        if (errorListener != null) {
            // The error listener gets an empty message; the actual cause reaches only
            // reportPlaybackError, after the state update.
            errorListener.onError("");
        }
        // -1 is not among the codes toPlaybackState returns (0, 1, 3, 4, 5, 8), so the error state
        // never matches a mapped one.
        playState = -1;
        notifyProgress();
        reportPlaybackError(error);
    }

    @Override
    public void onStateChanged(int progress) {
        this.playState = progress;
        notifyProgress();
    }

    @Override
    public void play(String mp4Url, int position) {
        if (player == null || TextUtils.isEmpty(mp4Url)) {
            return;
        }
        // Seeking before prepare starts each new URL from the beginning, even when the player held
        // an earlier source.
        player.seekTo(0L);
        // Each call builds a new CacheDataSourceFactory with VideoPreloader.cacheSize, which reads
        // through the same static cache.
        MediaSource exoMediaSource = createMediaSource(BelvaLinApp.getAppContext(), mp4Url);
        player.prepare(exoMediaSource);
        player.setPlayWhenReady(true);
        setKeepScreenOn(true);
        if (controlsWrapper != null) {
            controlsWrapper.refresh();
        }
    }

    @Override
    public void resume() {
        if (player != null && isPlaying()) {
            player.setPlayWhenReady(true);
            setKeepScreenOn(true);
        }
    }

    @Override
    public void pause() {
        if (player != null && isPlaying()) {
            player.setPlayWhenReady(false);
            setKeepScreenOn(false);
        }
    }

    @Override
    public void release() {
        // With the field null, every later call that needs the player returns early or returns 0.
        // The player is built only in the constructor, so this view cannot play again.
        if (player != null) {
            player.release();
            player = null;
            setKeepScreenOn(false);
        }
    }

    /**
     * 重置播放器
     */
    @Override
    public void stop() {
        if (player != null) {
            // stop keeps the player instance, so a later play call can prepare a new source on it.
            player.stop();
        }
    }

    @Override
    protected boolean isVerticalVideo() {
        // With a ratio of 1 this tests height >= width. 1080x1920 and 720x720 count as vertical
        // and 1920x1080 does not. The starting 0x0 size also counts as vertical.
        float ratio = 1.0f;
        return videoSize[1] >= (int) (videoSize[0] * ratio);
    }

    @Override
    public long getCurrentPosition() {
        return (player != null) ? player.getCurrentPosition() / 1000L : 0;
    }

    @Override
    public long getDuration() {
        // An unknown ExoPlayer duration is negative and stays negative after the division, so max
        // turns it into 0.
        return (player != null) ? Math.max(0, player.getDuration() / 1000L) : 0;
    }

    @Override
    public void setVolume(float v) {
        if (player != null) {
            // Only values above 1 are clamped; a volume of 1.5 plays at 1.
            player.setVolume(v > 1.0f ? 1.0f : v);
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        // Stored so isVerticalVideo can judge orientation, and passed to the texture view so it
        // resizes.
        videoSize[0] = width;
        videoSize[1] = height;
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }
    }

}
