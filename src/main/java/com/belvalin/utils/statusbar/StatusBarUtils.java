/*
 * Adjusts an activity window's system bars: it tints the status bar where the platform allows, and
 * switches immersive fullscreen on or off.
 */
package com.belvalin.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * setFullScreenFlags value that hides the status and navigation bars.
     */
    public static final int FULLSCREEN = 8;

    public static void setStatusBarColor(Activity activity, int color) {
        // Below Lollipop the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window does not draw the bar background, so the color set next
            // would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * {@link #FULLSCREEN} hides the system bars until the user swipes them in; 0 shows them again.
     */
    public static void setFullScreenFlags(Activity activity, int flags) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // FULLSCREEN is tested as a bit, so any flags value with that bit set, such as 9 or 12,
        // also turns fullscreen on.
        if ((flags & FULLSCREEN) != 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
