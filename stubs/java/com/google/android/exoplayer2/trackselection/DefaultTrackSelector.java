// Stand-in for ExoPlayer 2.4 DefaultTrackSelector: there is one track to select.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
