/*
 * Builds a titled card that holds a horizontal RecyclerView of video items. The constructor looks
 * up the views and creates the inner adapter from getInnerViewHolderClass. It then sets a
 * horizontal LinearLayoutManager with edge-aware spacing and picks the title icon and text from
 * the video type. Each updateUI call replaces the inner adapter's contents with the list unpacked
 * from the NewsItem extra.
 */
package com.belvalin.adapters.vh.recycler.news.oye.video.other;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.oye.AbstractOyeNewsViewHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;

import java.util.List;

/**
 * 视频模块的父ViewHolder
 */

public class TrendingVideoVH extends AbstractOyeNewsViewHolder<List<NewsItem>> {

    private final TextView mTitleTv;
    public final RecyclerView recyclerView;
    private TrendingVideoInnerAdapter mInnerAdapter;
    private int mVideoType;
    private static final int ITEM_SPACE = 10;
    public TrendingVideoVH(View convertView, int videoType) {
        super(convertView);

        // This must be assigned before initTitle runs at the end of the constructor, because
        // initTitle reads it.
        mVideoType = videoType;
        mTitleTv = (TextView) convertView.findViewById(AppResources.IdRes.tv_title);

        // getInnerViewHolderClass is called here, before any subclass constructor body runs, so an
        // override must return its class without relying on subclass fields.
        mInnerAdapter = new TrendingVideoInnerAdapter(getInnerViewHolderClass());

        recyclerView = (RecyclerView) convertView.findViewById(AppResources.IdRes.recycler_view_news_video);
        LinearLayoutManager newsVideoListManager = new LinearLayoutManager(getContext());
        newsVideoListManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(newsVideoListManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(ITEM_SPACE));
        recyclerView.setAdapter(mInnerAdapter);

        initTitle();
    }

    /**
     * Adds spacing converted from dp to pixels: ITEM_SPACE between items and 20 dp at both ends of
     * the list. With five items, item 0 gets 20 dp on the left and 10 on the right, items 1 to 3
     * get 10 on the right, and item 4 gets 20 on the right. A single item gets 20 dp on both
     * sides.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        private int bigSpace;

        public SpacesItemDecoration(int space) {
            this.space = DisplayUtils.toPixels(BelvaLinApp.getInstance(), space);
            this.bigSpace = DisplayUtils.toPixels(BelvaLinApp.getInstance(), 20);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = bigSpace;
                }
                outRect.right = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() -1 ? bigSpace : space;
        }
    }

    @Override
    protected List<NewsItem> getDataItemFromExtra(NewsItem newsItem) {
        return newsItem.getParcelableListExtra();
    }

    public Class<? extends TrendingVideoInnerVH> getInnerViewHolderClass(){
        return TrendingVideoInnerVH.class;
    }

    public void initTitle(){

        int resId = AppResources.Drawables.oye_icon_funny_video;
        int titleId = AppResources.Strings.funny_video;

        // 56, 57 and 58 each have their own icon and title; any other value keeps the funny video
        // defaults set above.
        switch (mVideoType){
            case 56:
                resId = AppResources.Drawables.oye_icon_movies;
                titleId = AppResources.Strings.movies;
                break;
            case 57:
                resId = AppResources.Drawables.oye_icon_tvshow;
                titleId = AppResources.Strings.tv_show;
                break;
            case 58:
                resId = AppResources.Drawables.oye_icon_tvseries;
                titleId = AppResources.Strings.tv_series;
                break;
        }
        mTitleTv.setText(getContext().getResources().getText(titleId));
        Drawable img = getContext().getResources().getDrawable(resId);
        // The icon is placed left of the title at its intrinsic size.
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
    }


    @Override
    public void updateUI(List<NewsItem> newsItems) {
        // Clearing first means the row shows only the newest list instead of adding it to the
        // previous one.
        mInnerAdapter.clear();
        mInnerAdapter.addItems(newsItems);

    }

}
