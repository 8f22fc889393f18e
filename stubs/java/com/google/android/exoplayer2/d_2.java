// Stand-in for ExoPlayer 2.4 DefaultRenderersFactory (obfuscated d_2). Nothing is rendered: the
// stand-in player does not decode.
package com.google.android.exoplayer2;

import android.content.Context;

public final class d_2 {

    /** drmSessionManager is always null here; extensionRendererMode 0 = off. */
    public d_2(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
