/*
 * Screen helpers that read pixel width and density from the display metrics of the given context's
 * resources.
 */
package com.brivotec.utils;

import android.content.Context;

public class DimenUtils {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 11 dp at density 1.5 gives
        // 16.5 + 0.5 = 17.0, so 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
