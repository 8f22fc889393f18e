// Stand-in for ExoPlayer 2.4 DefaultBandwidthMeter (obfuscated h.k): nothing is measured.
package com.google.android.exoplayer2.h;

public final class k {
}
