// Stand-in for the video list library's ActiveItemCalculator (com.videolibrary.autoplay.calculator):
// when the list stops scrolling, the visible item showing most of itself becomes the active one
// and is activated (its onItemClick) if it was not already.
package com.videolibrary.autoplay.calculator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.videolibrary.autoplay.controller.VisibilityUtils;
import com.videolibrary.autoplay.items.ListItem;
import com.videolibrary.autoplay.scroll.ItemPositionGetter;
import com.videolibrary.autoplay.scroll.ItemsProvider;

public class ActiveItemCalculator {

    /** The active item, its position and view; getItem() is null while none is active. */
    public static class ActiveItem {
        ListItem item;
        int position = -1;
        View view;

        public ListItem getItem() {
            return item;
        }
    }

    private final ItemsProvider provider;
    private final ItemPositionGetter positions;
    private final ActiveItem active = new ActiveItem();

    public ActiveItemCalculator(ItemsProvider provider, ItemPositionGetter positions) {
        this.provider = provider;
        this.positions = positions;
    }

    public ActiveItem getActiveItem() {
        return active;
    }

    /** Moves made without a drag or fling (state idle) count as a stop. */
    public void onScrolled(int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStateIdle();
        }
    }

    public void onScrollStateIdle() {
        if (provider.getItemCount() == 0) {
            return;
        }
        ListItem best = null;
        View bestView = null;
        int bestPosition = -1;
        int bestPercent = 0;
        for (int p = positions.getFirstVisiblePosition(); p >= 0 && p <= positions.getLastVisiblePosition(); p++) {
            ListItem item = provider.getListItem(p);
            View view = positions.getView(p);
            int percent = VisibilityUtils.getVisiblePercentage(view);
            if (item != null && percent > bestPercent) {
                best = item;
                bestView = view;
                bestPosition = p;
                bestPercent = percent;
            }
        }
        if (best != null && best != active.item) {
            active.item = best;
            active.view = bestView;
            active.position = bestPosition;
            best.onItemClick(bestView, bestPosition);
        }
    }
}
