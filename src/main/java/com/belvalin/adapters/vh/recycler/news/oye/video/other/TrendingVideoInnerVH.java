/*
 * Holds one video tile in a horizontal list: it shows the item's title and first image, and a tap
 * opens ImmerseVideoActivity for that item.
 */
package com.belvalin.adapters.vh.recycler.news.oye.video.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.immerse.ImmerseVideoActivity;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.res.AppResources;

/**
 * 视频滚动列表中的内部ViewHolder
 */

public class TrendingVideoInnerVH extends RecyclerViewHolder {

    private ImageView mImageView;
    private TextView mTvTitle;

    public TrendingVideoInnerVH(View convertView) {
        super(convertView);

        mImageView = ((ImageView) findViewById(AppResources.IdRes.img_video_slider_icon));
        mTvTitle = ((TextView) findViewById(AppResources.IdRes.tv_video_slider_title));
    }

    /**
     * This is package-private so the adapter in this package can bind it. The click listener is
     * replaced on every bind, so a recycled holder opens the item it now shows.
     */
    void attach(final NewsItem item, int position) {
        mTvTitle.setText(item.title);
        AppImageLoader.getInstance().display(item.getFirstImageUrl(),
                mImageView, ImageDisplayOptions.nextColorOptions());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImmerseVideoActivity.start(getContext(), item, false);
            }
        });
    }
}
