// Stand-in for the IRecyclerView fork's LoadMoreFooterView (obfuscated `c.a_2`): the list's last
// row. XRecyclerView sets LOADING while a page loads (a spinner shows) and GONE after (it folds).
package com.aspsine.irecyclerview.c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class a_2 extends FrameLayout {

    /** Status: GONE (nothing shown) or LOADING. */
    public enum a_3 {
        GONE, LOADING
    }

    private final ProgressBar progress;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        lp.topMargin = lp.bottomMargin = size / 4;
        addView(progress, lp);
        progress.setVisibility(View.GONE);
    }

    public void setStatus(a_3 status) {
        progress.setVisibility(status == a_3.LOADING ? View.VISIBLE : View.GONE);
    }
}
