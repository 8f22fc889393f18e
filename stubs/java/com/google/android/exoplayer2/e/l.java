// Stand-in for ExoPlayer 2.4 TrackGroupArray (obfuscated e.l): only named by listener signatures.
package com.google.android.exoplayer2.e;

public final class l {
}
