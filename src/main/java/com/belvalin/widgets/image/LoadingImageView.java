/*
 * Spins the image in place while loading: showLoading makes it visible and starts the rotation,
 * and hideLoading stops it and removes the view from layout.
 */
package com.belvalin.widgets.image;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * An image that turns while something loads.
 */
public class LoadingImageView extends AppCompatImageView {

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        startLoading();
    }

    public void hideLoading() {
        stopLoading();
        setVisibility(GONE);
    }

    public void startLoading() {
        // The pivot is at half the view's own width and height, so it turns about its centre; each
        // call replaces any rotation already running.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // One full turn per second, repeated without end at a constant speed until clearAnimation.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopLoading() {
        clearAnimation();
    }
}
