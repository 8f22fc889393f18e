/*
 * Feeds news items to a looping banner and builds each page's view holder reflectively from a
 * class supplied by the caller, so subclasses of NewsBannerInnerVH can change how a page binds.
 * Whenever the pager sets a primary item, that page's icon view plays a scale animation. An
 * AnimTask remembers which real position is animating so the previous one can be cleared when the
 * page changes. Each item reports a five-second duration to the base loop adapter.
 */
package com.belvalin.adapters.vh.recycler.news.oye.news;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivotec.bannerview.adapter.LoopPagerAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.resources.R;

import java.lang.reflect.Constructor;
import java.util.List;

public class NewsBannerAdapter extends LoopPagerAdapter<NewsBannerInnerVH> {

    private final List<NewsItem> mDataSet;
    private Class<? extends NewsBannerInnerVH> mViewHolderClazz;
    private int mLayoutRes;
    private AnimTask mAnimTask;

    public NewsBannerAdapter(List<NewsItem> dataSet, Class<? extends NewsBannerInnerVH> vhClass) {
        // A layoutRes of 0 means onCreateViewHolder falls back to R.layout.slider_img_item.
        this(dataSet, vhClass, 0);
    }

    public NewsBannerAdapter(List<NewsItem> dataSet, Class<? extends NewsBannerInnerVH> vhClass, int layoutRes) {
        this.mViewHolderClazz = vhClass;
        this.mDataSet = dataSet;
        this.mLayoutRes = layoutRes;

        setOnSetPrimaryItemAnimator(new OnSetPrimaryItemListener<NewsBannerInnerVH>() {
            @Override
            public void onSetPrimaryItem(NewsBannerInnerVH bannerInnerVH, int realPos) {
                startItemAnimation(bannerInnerVH, realPos);
            }
        });
    }

    private void startItemAnimation(NewsBannerInnerVH bannerInnerVH, int realPos) {
        try {

            // The old animation is cleared only when the page actually changed. Re-selecting the
            // same position needs no cancel here, because run() clears the view before starting
            // again.
            if (mAnimTask != null && mAnimTask.mPosition != realPos) {
                mAnimTask.cancel();
            }

            // A null holder leaves the previous task in place. Any error is printed and swallowed
            // so a failed animation cannot break paging.
            if (bannerInnerVH != null) {
                View iconImgView = bannerInnerVH.itemView.findViewById(R.id.img_banner_icon);
                mAnimTask = new AnimTask(iconImgView, realPos);
                mAnimTask.run();
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    @Override
    public List<NewsItem> getDataSet() {
        return mDataSet;
    }

    @Override
    public void onBindViewHolder(NewsBannerInnerVH holder, int position, int realPosition) {
        // position indexes mDataSet directly, so it must lie within the data set's size;
        // realPosition is not used for lookup.
        NewsItem itemData = mDataSet.get(position);
        holder.attach(itemData);
    }

    @Override
    public long getItemAnimDuration(int realPos) {
        // 5000 ms per item.
        return 1000 * 5;
    }

    @Override
    public NewsBannerInnerVH onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutRes = mLayoutRes == 0 ? R.layout.slider_img_item : mLayoutRes;

        try {
            View itemView = inflateItemView(parent, layoutRes);
            // The view holder subclass is created reflectively through its (View) constructor
            Constructor<? extends NewsBannerInnerVH> constructor = mViewHolderClazz.getConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(itemView);
        } catch (Throwable thr) {
            thr.printStackTrace();
            return null;
        }
    }

    private class AnimTask implements Runnable {
        public final View mView;
        private final int mPosition;

        public AnimTask(View view, int pos) {
            this.mView = view;
            this.mPosition = pos;
        }

        void cancel() {
            if (mView != null) {
                mView.clearAnimation();
            }
        }

        @Override
        public void run() {
            if (mView == null) {
                return;
            }

            // Clearing first makes a repeat call restart the scale from its beginning instead of
            // stacking on the running animation.
            mView.clearAnimation();

            Animation scaleAnim = AnimationUtils.loadAnimation(mView.getContext(), R.anim.news_banner_scale_anim);
            mView.setAnimation(scaleAnim);

            mView.startAnimation(scaleAnim);
        }
    }
}
