package com.belvalin.core;

import com.belvalin.mvp.ui.main.widgets.VideoTipsManager;

/**
 * Whether the user has opened the video tab; once it was shown, its tip is no longer needed.
 */
public class VideoTabState {
    private static final VideoTabState instance = new VideoTabState();
    private boolean shown;

    public static VideoTabState getInstance() {
        return instance;
    }

    public void onVideoTabShown() {
        shown = true;
        VideoTipsManager.getInstance().onTipsDismissed();
    }

    public boolean isShown() {
        return shown;
    }
}
