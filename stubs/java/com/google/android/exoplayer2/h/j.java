// Stand-in for ExoPlayer 2.4 DefaultAllocator (obfuscated h.j): the stand-in player allocates no
// media buffers.
package com.google.android.exoplayer2.h;

public final class j {

    public j(boolean trimOnReset, int individualAllocationSize) {
    }
}
