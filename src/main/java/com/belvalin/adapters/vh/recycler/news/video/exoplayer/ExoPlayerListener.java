package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import com.google.android.exoplayer2.e.l;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.g.g;
import com.google.android.exoplayer2.p;
import com.google.android.exoplayer2.q;
import com.google.android.exoplayer2.v;
import com.google.android.exoplayer2.w;
import com.belvalin.library.video.callback.base.WeakListener;
import com.belvalin.utils.LogUtil;

/**
 * Every forward first checks hasTarget(), so callbacks arriving with no target are dropped.
 */
public class ExoPlayerListener extends WeakListener<Mp4ExoPlayerView> implements q.a_2, v.b_2 {

    public ExoPlayerListener(Mp4ExoPlayerView view) {
        super(view);
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        if (hasTarget()) {
            // The raw state is passed together with the target so the mapping can read the current
            // position.
            getTarget().onStateChanged(ExoPlayerUtils.toPlaybackState(getTarget(), playWhenReady, playbackState));
        }
    }

    @Override
    public void f() {
        LogUtil.debug("ExoPlayer", "onPositionDiscontinuity: ");
    }

    @Override
    public void a(p parameters) {
        LogUtil.debug("ExoPlayer", "onPlaybackParametersChanged: ");
    }

    @Override
    public void c(boolean isLoading) {
        LogUtil.debug("ExoPlayer", "onLoadingChanged: " + isLoading);
    }

    @Override
    public void a(e_2 error) {
        LogUtil.debug("ExoPlayer", "onPlayerError: ");
        if (hasTarget()) {
            getTarget().onPlayerError(error);
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void a(w timeline, Object manifest) {
        LogUtil.debug("ExoPlayer", "onTimelineChanged: ");
    }

    @Override
    public void a(l trackGroups, g trackSelections) {

    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (hasTarget()) {
            // Only width and height are forwarded. Rotation and pixel ratio are not used.
            getTarget().onVideoSizeChanged(width, height);
        }
    }
}
