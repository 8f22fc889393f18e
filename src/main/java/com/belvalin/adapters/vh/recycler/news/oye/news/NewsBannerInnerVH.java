/*
 * Represents one banner page, showing a news item's title and first image and opening the detail
 * screen when tapped. attach rebinds the click listener each time, so a recycled page always opens
 * the item it currently shows. clickNewsItem is protected so subclasses can change where a tap
 * goes; NewsBannerAdapter builds them through the public (View) constructor.
 */
package com.belvalin.adapters.vh.recycler.news.oye.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotec.bannerview.adapter.RecyclerAdapter;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.mvp.ui.main.newslist.utils.navigation.NewsNavigator;
import com.belvalin.resources.R;
import com.belvalin.utils.ActivityUtils;

public class NewsBannerInnerVH extends RecyclerAdapter.ViewHolder {

    public final TextView titleTv;
    public final ImageView imageView;

    /**
     * This constructor must stay public with a single View parameter, because NewsBannerAdapter
     * looks it up with getConstructor(View.class).
     */
    public NewsBannerInnerVH(View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.img_banner_icon);
        titleTv = (TextView) itemView.findViewById(R.id.tv_banner_title);

    }

    public void attach(final NewsItem storyItem) {
        titleTv.setText(storyItem.title);

        AppImageLoader.getInstance().displayImage(storyItem.getFirstImageUrl(),
                imageView,
                ImageDisplayOptions.nextColorOptions()
        );

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNewsItem(storyItem);
            }
        });
    }

    protected void clickNewsItem(NewsItem storyItem) {
        // The activity is resolved from the image view's context, and the empty bundle passes no
        // extra arguments to the detail screen.
        NewsNavigator.openNewsDetail(
                ActivityUtils.getActivity(imageView.getContext()),
                storyItem,
                Bundle.EMPTY
        );
    }
}
