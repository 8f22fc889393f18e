// Stand-in for ExoPlayer 2.4 ExoPlayerFactory.
package com.google.android.exoplayer2;

import android.os.Looper;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    /** The player runs on the calling thread's looper (the main one if none). */
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
            DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return new SimpleExoPlayer(looper);
    }
}
