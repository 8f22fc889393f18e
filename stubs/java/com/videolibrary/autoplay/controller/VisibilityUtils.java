// Stand-in for the video list library's VisibilityUtils (com.videolibrary.autoplay.controller):
// how much of a view's height is on screen, 0 to 100.
package com.videolibrary.autoplay.controller;

import android.graphics.Rect;
import android.view.View;

public class VisibilityUtils {

    public static int getVisiblePercentage(View view) {
        Rect rect = new Rect();
        if (view == null || view.getHeight() == 0 || !view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / view.getHeight();
    }
}
