// Stand-in for ExoPlayer 2.4 ExoPlaybackException: the error a player reports,
// with the source's IOException as its cause.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
