package com.belvalin.widgets.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The pull-to-refresh header of the news lists: a spinner in a 56 dp row.
 */
public class BelvaLinHeaderView extends FrameLayout {

    public BelvaLinHeaderView(Context context) {
        super(context);
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMinimumHeight(height);
        ProgressBar progress = new ProgressBar(context);
        addView(progress, new LayoutParams(height / 2, height / 2, Gravity.CENTER));
    }
}
