// Stand-in for ExoPlayer 2.4 PlaybackParameters: the stand-in plays at normal speed.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
