// Stand-in for ExoPlayer 2.4 DefaultLoadControl. The stand-in player reads the
// whole (small) media before it is ready, so the buffer sizes are not used.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class DefaultLoadControl {

    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs,
            long bufferForPlaybackAfterRebufferMs) {
    }
}
