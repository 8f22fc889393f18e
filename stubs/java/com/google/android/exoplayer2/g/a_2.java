// Stand-in for ExoPlayer 2.4 AdaptiveTrackSelection (obfuscated g.a_2) and its Factory (a_3):
// there is one track, so nothing adapts.
package com.google.android.exoplayer2.g;

import com.google.android.exoplayer2.h.k;

public final class a_2 {

    public static final class a_3 {

        public a_3(k bandwidthMeter) {
        }
    }
}
