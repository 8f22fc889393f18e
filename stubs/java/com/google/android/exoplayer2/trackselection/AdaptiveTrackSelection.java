// Stand-in for ExoPlayer 2.4 AdaptiveTrackSelection and its Factory:
// there is one track, so nothing adapts.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    public static final class Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
