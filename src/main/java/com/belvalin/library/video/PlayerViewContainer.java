package com.belvalin.library.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a video card the player view is put in; tells its listener when it leaves the window.
 */
public class PlayerViewContainer extends FrameLayout {

    public interface DetachListener {
        void onDetach();
    }

    private DetachListener detachListener;

    public PlayerViewContainer(Context context) {
        super(context);
    }

    public PlayerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDetachListener(DetachListener listener) {
        detachListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (detachListener != null) {
            detachListener.onDetach();
        }
    }
}
