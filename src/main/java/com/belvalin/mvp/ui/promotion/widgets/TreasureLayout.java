/*
 * Builds a view that holds one chest image filling its bounds and stays hidden until shown. show()
 * fades it in from transparent over 300 ms. showWithGuide() adds a vertical bounce that starts as
 * the fade ends. dismiss() hides the view and detaches it from its parent. setScale resizes it
 * with the pivot kept at the bottom-right corner, which is set again on each layout pass.
 */
package com.belvalin.mvp.ui.promotion.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvalin.res.AppResources;

/**
 * The treasure chest that floats over the main screen. It fades in; the first time it also
 * bounces to draw the eye.
 */
public class TreasureLayout extends FrameLayout {

    public TreasureLayout(Context context) {
        super(context);
        ImageView chest = new ImageView(context);
        chest.setImageResource(AppResources.Drawables.tab_promotion_select);
        chest.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(chest, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts GONE, so it takes no space until show() or showWithGuide() runs.
        setVisibility(GONE);
    }

    /**
     * Scales the chest about its bottom-right corner, where it is anchored.
     */
    public void setScale(float scale) {
        // A new listener is added on every call. Each layout change sets the pivot to the view's
        // own width and height, so a 120x80 layout puts it at (120, 80) and scaling keeps the
        // bottom-right corner in place.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int l, int t, int r, int b,
                                       int ol, int ot, int or, int ob) {
                setPivotX(r - l);
                setPivotY(b - t);
            }
        });
        setScaleX(scale);
        setScaleY(scale);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Alpha is reset to 0 first, so a repeat call fades from fully transparent again.
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }

    public void showWithGuide() {
        show();
        // Moves up 30 px and back. With 3 repeats it plays 4 times, 2 s in all, after the 300 ms
        // delay that lets the fade finish.
        ObjectAnimator bounce = ObjectAnimator.ofFloat(this, "translationY", 0f, -30f, 0f);
        bounce.setDuration(500);
        bounce.setRepeatCount(3);
        bounce.setStartDelay(300);
        bounce.start();
    }

    public void dismiss() {
        clearAnimation();
        setVisibility(GONE);
        // Removed from its parent, so showing it again needs the view to be added back first.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
