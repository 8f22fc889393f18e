// Stand-in for ExoPlayer 2.4 DefaultAllocator: the stand-in player allocates no
// media buffers.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
