/*
 * Item holder for the funny video row that keeps the parent's view lookup, binding and click
 * handling but sets each item's width to 150 dp in pixels.
 */
package com.belvalin.adapters.vh.recycler.news.oye.video.funny;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.oye.video.other.TrendingVideoInnerVH;
import com.belvalin.utils.DisplayUtils;

public class TrendingFunnyVideoInnerVH extends TrendingVideoInnerVH {

    private static final int FUNNY_VIDEO_WIDTH = 150;

    public TrendingFunnyVideoInnerVH(View convertView) {
        super(convertView);

        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        lp.width = DisplayUtils.toPixels(convertView.getContext(), FUNNY_VIDEO_WIDTH);
        convertView.setLayoutParams(lp);
    }
}
