/*
 * Lists media sources for subscribing: holders use a placeholder layout for view type 3 and the
 * subscribe row layout otherwise, and each holder is told its type. Binding hands the item and the
 * current select listener to the holder, so the listener must be set before rows bind for them to
 * receive it. Each row's view type is read from the item's own itemType.
 */
package com.belvalin.adapters.mixed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.media.SubscribedMediaHolder;
import com.belvalin.beans.NewsMedia;
import com.belvalin.res.AppResources;

public class SubscribeMediaAdapter extends BaseListAdapter {

    public interface MediaSelectListener {
        void onMediaSelected(NewsMedia media);
    }

    private MediaSelectListener mediaListener;

    @Override
    protected void bindDataToViewHolder(RecyclerView.ViewHolder viewHolder, int position, Object dataObj) {
        bindMediaItem((SubscribedMediaHolder) viewHolder, position, (NewsMedia) dataObj);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return createSubscribeViewHolder(vg, viewType);
    }

    public SubscribedMediaHolder createSubscribeViewHolder(ViewGroup vg, int viewType) {
        View view;
        // Any type other than 3 gets the normal row layout.
        if (viewType == 3) {
            view = inflateItemView(vg, AppResources.LayoutRes.news_item_placeholder);
        } else {
            view = inflateItemView(vg, AppResources.LayoutRes.subscribe_lv_item);
        }
        return new SubscribedMediaHolder(view, viewType);
    }

    public void setMediaListener(MediaSelectListener listener) {
        this.mediaListener = listener;
    }

    protected void bindMediaItem(SubscribedMediaHolder viewHolder, int position, NewsMedia item) {
        viewHolder.bind(item, mediaListener);
    }

    public boolean hasPlaceholderItem() {
        // The size guard keeps get(1) from throwing; only the second entry is checked for
        // placeholder type 3.
        return mDataSet.size() > 1 && ((NewsMedia) mDataSet.get(1)).itemType == 3;
    }

    @Override
    public int getItemViewType(int position) {
        return ((NewsMedia) getDataSet().get(position)).itemType;
    }

}
