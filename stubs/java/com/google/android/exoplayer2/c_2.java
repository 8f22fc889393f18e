// Stand-in for ExoPlayer 2.4 DefaultLoadControl (obfuscated c_2). The stand-in player reads the
// whole (small) media before it is ready, so the buffer sizes are not used.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.h.j;

public final class c_2 {

    public c_2(j allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs,
            long bufferForPlaybackAfterRebufferMs) {
    }
}
