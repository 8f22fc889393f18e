// Stand-in for ExoPlayer 2.4 DefaultTrackSelector (obfuscated g.c): there is one track to select.
package com.google.android.exoplayer2.g;

public final class c {

    public c(a_2.a_3 trackSelectionFactory) {
    }
}
