/*
 * Shows adapter items as a horizontally scrolling row. One LinearLayout is the only child, and
 * setAdapter fills it with a view for each item, reusing holders the adapter has already made.
 */
package com.belvalin.widgets.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class GalleryView extends HorizontalScrollView {

    private LinearLayout container;
    private GalleryAdapter adapter;

    public GalleryView(Context context) {
        super(context);
        setup();
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public GalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        // Lets the row stretch to the viewport width when its items are narrower.
        setFillViewport(true);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(container);
    }

    public void setAdapter(GalleryAdapter adapter) {
        this.adapter = adapter;

        container = (LinearLayout) getChildAt(0);

        if (container == null) {
            return;
        }

        // Old item views go back to the adapter's pool, to be bound again below.
        container.removeAllViews();
        // Must follow removeAllViews, because recycleHolders pools only holders whose views have
        // no parent. With 3 old items and 2 new ones, all 3 are pooled and 2 are reused.
        adapter.recycleHolders();

        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.obtainView(container, i);
        }
    }
}
