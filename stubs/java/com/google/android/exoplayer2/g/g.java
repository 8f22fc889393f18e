// Stand-in for ExoPlayer 2.4 TrackSelectionArray (obfuscated g.g): only named by listener signatures.
package com.google.android.exoplayer2.g;

public final class g {
}
