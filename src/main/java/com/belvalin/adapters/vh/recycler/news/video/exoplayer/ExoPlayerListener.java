/*
 * Bridges ExoPlayer callbacks to an Mp4ExoPlayerView, which registers one instance as both the
 * player's event listener and its video listener. State changes become the view's integer play
 * codes through ExoPlayerUtils.toPlaybackState, and errors and video size reports are passed on.
 * The remaining callbacks only log or do nothing. Each forwarding call checks hasTarget() first,
 * so an event that arrives when no target is held is dropped.
 */
package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.belvalin.library.video.callback.base.WeakListener;
import com.belvalin.utils.LogUtil;

public class ExoPlayerListener extends WeakListener<Mp4ExoPlayerView> implements ExoPlayer.EventListener,
        SimpleExoPlayer.VideoListener {

    public ExoPlayerListener(Mp4ExoPlayerView view) {
        super(view);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (hasTarget()) {
            // The target goes into toPlaybackState because the buffering case is told apart by the
            // view's current position.
            getTarget().onStateChanged(ExoPlayerUtils.toPlaybackState(getTarget(), playWhenReady, playbackState));
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        LogUtil.debug("ExoPlayer", "onPositionDiscontinuity: ");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        LogUtil.debug("ExoPlayer", "onPlaybackParametersChanged: ");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        LogUtil.debug("ExoPlayer", "onLoadingChanged: " + isLoading);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        LogUtil.debug("ExoPlayer", "onPlayerError: ");
        if (hasTarget()) {
            // The view turns this into play state -1 and an error callback, and reports HTTP
            // status failures to analytics.
            getTarget().onPlayerError(error);
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        LogUtil.debug("ExoPlayer", "onTimelineChanged: ");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        if (hasTarget()) {
            // Only width and height are passed on; the rotation and pixel ratio are dropped, so
            // the texture is sized from the raw dimensions.
            getTarget().onVideoSizeChanged(width, height);
        }
    }
}
