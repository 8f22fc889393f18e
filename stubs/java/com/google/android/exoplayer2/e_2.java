// Stand-in for ExoPlayer 2.4 ExoPlaybackException (obfuscated e_2): the error a player reports,
// with the source's IOException as its cause.
package com.google.android.exoplayer2;

public final class e_2 extends Exception {

    public e_2(Throwable cause) {
        super(cause);
    }
}
