/*
 * Adds a treasure overlay 2.5 seconds after scheduleTreasure, one tab wide, in the container's
 * bottom end corner, and dismisses it on clearTreasure or reset. Both TreasureFeature checks gate
 * it, and the first showing plays a guide and records that.
 */
package com.belvalin.mvp.ui.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvalin.core.TreasureFeature;
import com.belvalin.mvp.ui.promotion.widgets.TreasureLayout;
import com.belvalin.utils.DisplayUtils;

class TreasureLayoutHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TreasureLayout treasureLayout;
    private Runnable pendingRunnable;

    private void addTreasureView(ViewGroup container, int tabCounts) {
        if (!TreasureFeature.isEnabled()) return;
        if (!TreasureFeature.isAvailable()) return;
        if (container == null || !(container instanceof FrameLayout)) return;
        Context context = container.getContext();
        // An overlay from an earlier request goes first, so clearTreasure always reaches the one shown.
        if (treasureLayout != null) {
            treasureLayout.dismiss();
        }
        treasureLayout = new TreasureLayout(context);
        int height = DisplayUtils.dp2px(context, 120.0f);
        // Four tabs give 120 dp and five give 90 dp. The ratio width / height sets the scale (0.75
        // for five tabs), while lp.width is replaced by one tab's share of the screen minus 24 dp.
        int width = DisplayUtils.dp2px(context, 120 - 30 * (tabCounts - 4));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        int tabWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 24.0f)) / tabCounts;
        lp.width = tabWidth;
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.rightMargin = DisplayUtils.dp2px(context, 12.0f);
        int bottomMargin = DisplayUtils.dp2px(context, 30.0f);
        // The negative margin lets the overlay hang 30 dp past the container's bottom edge.
        lp.bottomMargin = -bottomMargin;

        if (height != width) {
            treasureLayout.setScale(width * 1.0f / height);
        }

        container.addView(treasureLayout, lp);
        // The flag is set before the guide plays, so the guide shows once.
        if (!TreasureFeature.isGuideShown()) {
            TreasureFeature.setGuideShown();
            treasureLayout.showWithGuide();
            return;
        }

        treasureLayout.show();
    }

    void clearTreasure() {
        // Cancels the most recently queued overlay and dismisses a visible one.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (treasureLayout != null) {
            treasureLayout.dismiss();
        }
    }

    void scheduleTreasure(final ViewGroup container, final int tabCount) {
        if (!TreasureFeature.isEnabled()) return;
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                addTreasureView(container, tabCount);
            }
        };
        handler.postDelayed(pendingRunnable, 2500);
    }

    void reset() {
        // Removes every post still queued on this handler before dismissing.
        handler.removeCallbacksAndMessages(null);
        clearTreasure();
    }
}
