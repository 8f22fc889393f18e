// Stand-in for ExoPlayer 2.4 ExoPlayerFactory (obfuscated g_2).
package com.google.android.exoplayer2;

import android.os.Looper;

public final class g_2 {

    /** newSimpleInstance: the player runs on the calling thread's looper (the main one if none). */
    public static v a(d_2 renderersFactory, com.google.android.exoplayer2.g.c trackSelector, c_2 loadControl) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return new v(looper);
    }
}
