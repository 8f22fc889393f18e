// Stand-in for the IRecyclerView fork's LoadMoreFooterView (com.aspsine.irecyclerview.widget): the
// list's last row. XRecyclerView sets LOADING while a page loads (a spinner shows) and GONE after (it folds).
package com.aspsine.irecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadMoreFooterView extends FrameLayout {

    /** Status: GONE (nothing shown) or LOADING. */
    public enum Status {
        GONE, LOADING
    }

    private final ProgressBar progress;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        lp.topMargin = lp.bottomMargin = size / 4;
        addView(progress, lp);
        progress.setVisibility(View.GONE);
    }

    public void setStatus(Status status) {
        progress.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
    }
}
