package com.belvalin.mvp.ui.main.newslist.presenter2;

import android.view.MotionEvent;

/**
 * Tells a downward drag over the empty list (the "no news" tip) that should refresh it.
 */
public class TouchHelper {
    private static final float MIN_PULL = 150;

    private float downY = Float.NaN;
    private float pulled;

    public void handleTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulled = 0;
        } else if (!Float.isNaN(downY)) {
            pulled = event.getY() - downY;
        }
    }

    /**
     * Asked when the finger lifts: true once for a drag of more than MIN_PULL px downwards.
     */
    public boolean shouldRefresh() {
        boolean refresh = !Float.isNaN(downY) && pulled > MIN_PULL;
        downY = Float.NaN;
        pulled = 0;
        return refresh;
    }
}
