/*
 * Static helpers for the ExoPlayer code: a user agent string built on first use, and a mapping
 * from ExoPlayer states to the integer play codes that Mp4ExoPlayerView and its listeners pass
 * around.
 */
package com.belvalin.adapters.vh.recycler.news.video.exoplayer;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.util.Util;
import com.belvalin.app.BelvaLinApp;

public class ExoPlayerUtils {

    private static String userAgent = "";

    public static String getUserAgent() {
        // Built on the first call from the application context and package name, then kept in the
        // static field for later calls.
        if (TextUtils.isEmpty(userAgent)) {
            Context context = BelvaLinApp.getAppContext();
            userAgent = Util.getUserAgent(context, context.getPackageName());
        }

        return userAgent;
    }

    // Maps the player's playback state to the app's own play state codes
    public static int toPlaybackState(Mp4ExoPlayerView playerView, boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                long currentPosition = playerView == null ? 0 : playerView.getCurrentPosition();
                // The view reports position in whole seconds. Buffering at 999 ms gives 0 and so
                // code 1, while buffering at 4.2 s gives 5. A null view also counts as position 0.
                return currentPosition > 0 ? 5 : 1;
            case ExoPlayer.STATE_ENDED:
                return 8;
            case ExoPlayer.STATE_READY:
                return playWhenReady ? 3 : 4;
            case ExoPlayer.STATE_IDLE:
            default:
                return 0;
        }
    }
}
