// Stand-in for the video list library's ItemPositionGetter (com.videolibrary.autoplay.scroll): the
// visible position range of a list and the view at a position.
package com.videolibrary.autoplay.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemPositionGetter {
    protected final LinearLayoutManager layoutManager;
    protected final RecyclerView recyclerView;

    public ItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    public View getView(int position) {
        return layoutManager.findViewByPosition(position);
    }
}
