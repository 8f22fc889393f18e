// Stand-in for ExoPlayer 2.4 ExoPlayer (obfuscated q) and its EventListener (q.a_2).
// States: 1 idle, 2 buffering, 3 ready, 4 ended.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.e.l;
import com.google.android.exoplayer2.g.g;

public interface q {

    interface a_2 {
        /** onTimelineChanged */
        void a(w timeline, Object manifest);

        /** onTracksChanged */
        void a(l trackGroups, g trackSelections);

        /** onLoadingChanged */
        void c(boolean isLoading);

        /** onPlayerStateChanged */
        void a(boolean playWhenReady, int playbackState);

        /** onPlayerError */
        void a(e_2 error);

        /** onPositionDiscontinuity */
        void f();

        /** onPlaybackParametersChanged */
        void a(p playbackParameters);
    }
}
