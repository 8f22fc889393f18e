/*
 * Supplies the immersive versions of the news video holders to NewsViewHolderFactory. The YouTube
 * and for-you item types both inflate the same immerse layout. The for-you card and YouTube list
 * types get YoutubeImmerseHolder, and the for-you list and YouTube types get VideoImmerseHolder.
 */
package com.belvalin.adapters.vh.recycler.news.video.immerse;

import android.view.View;

import com.belvalin.adapters.mixed.NewsViewHolderFactory;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.res.AppResources;

public class ImmerseHolderFactory extends NewsViewHolderFactory {

    @Override
    protected int getYoutubeLayoutRes() {
        return AppResources.LayoutRes.news_item_video_youtube_for_immerse;
    }

    @Override
    protected BaseVideoViewHolder createForYouCardHolder(View itemView) {
        return new YoutubeImmerseHolder(itemView);
    }

    @Override
    protected int getForYouLayoutRes() {
        return AppResources.LayoutRes.news_item_video_youtube_for_immerse;
    }

    @Override
    protected BaseVideoViewHolder createForYouListHolder(View itemView) {
        return new VideoImmerseHolder(itemView);
    }

    @Override
    protected BaseVideoViewHolder createYoutubeHolder(View itemView) {
        return new VideoImmerseHolder(itemView);
    }

    @Override
    protected BaseVideoViewHolder createYoutubeListHolder(View itemView) {
        return new YoutubeImmerseHolder(itemView);
    }
}
