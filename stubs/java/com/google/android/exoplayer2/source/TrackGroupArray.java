// Stand-in for ExoPlayer 2.4 TrackGroupArray: only named by listener signatures.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
