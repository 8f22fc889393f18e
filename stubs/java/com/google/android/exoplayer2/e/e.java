// Stand-in for ExoPlayer 2.4 MediaSource (obfuscated e.e).
package com.google.android.exoplayer2.e;

import java.io.IOException;

public interface e {

    /** Reads the whole media through its data source (the stand-in player's loader thread). */
    void load() throws IOException;
}
