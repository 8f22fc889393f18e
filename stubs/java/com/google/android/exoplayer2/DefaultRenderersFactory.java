// Stand-in for ExoPlayer 2.4 DefaultRenderersFactory. Nothing is rendered: the
// stand-in player does not decode.
package com.google.android.exoplayer2;

import android.content.Context;

public final class DefaultRenderersFactory {

    /** drmSessionManager is always null here; extensionRendererMode 0 = off. */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
