package com.belvalin.widgets.image;

import android.content.Context;
import android.util.AttributeSet;

import com.belvalin.widgets.VariousShapesImageView;

/**
 * A round avatar: VariousShapesImageView with its default type 0 (circle).
 */
public class CircleImageView extends VariousShapesImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
