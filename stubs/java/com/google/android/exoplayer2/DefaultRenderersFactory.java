// Stand-in for ExoPlayer 2.4 DefaultRenderersFactory. Nothing is rendered: the
// stand-in player does not decode.
package com.google.android.exoplayer2;

import android.content.Context;

public final class DefaultRenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;

    /** drmSessionManager is always null here. */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
