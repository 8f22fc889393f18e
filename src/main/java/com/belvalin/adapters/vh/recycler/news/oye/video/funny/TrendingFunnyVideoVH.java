/*
 * Funny video row that reuses the horizontal video card with video type 52, sets the list height
 * to 250 dp and inflates TrendingFunnyVideoInnerVH items.
 */
package com.belvalin.adapters.vh.recycler.news.oye.video.funny;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.oye.video.other.TrendingVideoInnerVH;
import com.belvalin.adapters.vh.recycler.news.oye.video.other.TrendingVideoVH;
import com.belvalin.utils.DisplayUtils;

public class TrendingFunnyVideoVH extends TrendingVideoVH {

    private static final int FUNNY_VIDEO_HEIGHT = 250;

    public TrendingFunnyVideoVH(View convertView) {
        // 52 matches none of the parent's title cases, so this row gets the default funny video
        // icon and title.
        super(convertView, 52);

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        lp.height = DisplayUtils.toPixels(convertView.getContext(), FUNNY_VIDEO_HEIGHT);
        recyclerView.setLayoutParams(lp);
    }

    @Override
    public Class<? extends TrendingVideoInnerVH> getInnerViewHolderClass() {
        return TrendingFunnyVideoInnerVH.class;
    }
}
