// Stand-in for ExoPlayer 2.4 Timeline: only named by listener signatures.
package com.google.android.exoplayer2;

public final class Timeline {
}
