/*
 * Scales the drawable to cover the view and pins its top edge: setFrame recomputes the image
 * matrix whenever the view gets a frame, and setImageDrawable repeats that for a new drawable once
 * the view has a size.
 */
package com.belvalin.widgets.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Crops like centerCrop, but keeps the top of the image instead of its middle.
 */
public class TopCenterCropImageView extends AppCompatImageView {

    public TopCenterCropImageView(Context context) {
        this(context, null);
    }

    public TopCenterCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = r - l;
            int height = b - t;
            // The larger ratio covers both sides: a 100x100 view with a 200x400 image gives 0.5,
            // so 100x200 is drawn, centred across, top at 0 and the lower half cut off.
            float scale = Math.max(width / (float) drawable.getIntrinsicWidth(),
                    height / (float) drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f, 0);
            setImageMatrix(matrix);
        }
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before the first layout the width is 0, and the layout's own setFrame call will set the
        // matrix then.
        if (getWidth() > 0) {
            setFrame(getLeft(), getTop(), getRight(), getBottom());
        }
    }
}
