/*
 * Feeds NewsItem lists to a horizontal video list. Each item holder is built by reflection from
 * the holder class given at construction and bound through the holder's attach method. A layout of
 * 0 selects the default slider video item layout, and any other value inflates that layout
 * instead.
 */
package com.belvalin.adapters.vh.recycler.news.oye.video.other;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.mixed.BaseListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.AppResources;

import java.lang.reflect.Constructor;

/**
 * 视频列表的内部Adapter
 * 你可以通过两种方式创建:
 *
 * 如果你只是想使用默认的Layout
 * @see {@link TrendingVideoInnerAdapter#TrendingVideoInnerAdapter(Class)}
 *
 * 如果你想使用自定义的Layout文件, 那么实现自定义的ViewHolder,并且选用如下的构造方法
 * @see {@link TrendingVideoInnerAdapter#TrendingVideoInnerAdapter(Class, int)}
 */
public class TrendingVideoInnerAdapter extends BaseListAdapter<NewsItem, TrendingVideoInnerVH> {


    private final Class<? extends TrendingVideoInnerVH> mViewHolderClazz;
    private final int mLayoutRes;

    public TrendingVideoInnerAdapter(@NonNull Class<? extends TrendingVideoInnerVH> clazz) {
        this(clazz, 0);
    }

    public TrendingVideoInnerAdapter(@NonNull Class<? extends TrendingVideoInnerVH> clazz,
                                     @LayoutRes int layout) {
        mViewHolderClazz = clazz;
        mLayoutRes = layout;
    }

    @Override
    protected void bindDataToViewHolder(TrendingVideoInnerVH holder, int position, NewsItem item) {
        holder.attach(item, position);
    }

    @Override
    public TrendingVideoInnerVH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = (mLayoutRes == 0 ? AppResources.Layouts.slider_video_item : mLayoutRes);
        try {
            // The holder class needs a public constructor that takes a single View, because
            // getConstructor only finds public ones; both holder classes shown here have one.
            Constructor constructor = mViewHolderClazz.getConstructor(View.class);
            constructor.setAccessible(true);
            return (TrendingVideoInnerVH) constructor.newInstance(inflateItemView(layout, parent));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
