// Stand-in for the video list library's ViewportHelper (com.videolibrary.autoplay.scroll): finds
// the video row that shows most of itself in the list.
package com.videolibrary.autoplay.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.videolibrary.autoplay.controller.VisibilityUtils;
import com.videolibrary.autoplay.items.VideoViewHolder;

public class ViewportHelper extends ItemPositionGetter {

    public ViewportHelper(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        super(layoutManager, recyclerView);
    }

    public VideoViewHolder getCurrentVideoItem() {
        VideoViewHolder best = null;
        int bestPercent = 0;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            int percent = VisibilityUtils.getVisiblePercentage(child);
            if (holder instanceof VideoViewHolder && percent > bestPercent) {
                best = (VideoViewHolder) holder;
                bestPercent = percent;
            }
        }
        return best;
    }
}
