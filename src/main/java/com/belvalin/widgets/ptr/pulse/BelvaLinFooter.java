package com.belvalin.widgets.ptr.pulse;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * The load-more footer of the news lists.
 */
public class BelvaLinFooter extends com.aspsine.irecyclerview.widget.LoadMoreFooterView {

    public BelvaLinFooter(Context context) {
        super(context);
    }

    /**
     * The footer shows only its spinner, which takes the colour.
     */
    public void setTextColor(int color) {
        ((ProgressBar) getChildAt(0)).setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
