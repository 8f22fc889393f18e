// Stand-in for ExoPlayer 2.4 MediaSource.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Reads the whole media through its data source (the stand-in player's loader thread). */
    void load() throws IOException;
}
