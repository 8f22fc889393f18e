/*
 * Adapts a list of NewsMedia into MediaSubscribeHolder rows inflated from media_lv_item. The base
 * adapter calls onCreateViewHolder and bindDataToViewHolder, which route through
 * createMediaViewHolder and bindMediaItem. Binding hands each holder the OnSubscribeListener field
 * as it stands at that moment, so rows bound before setListener receive null.
 */
package com.belvalin.mvp.ui.subscribe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belvalin.adapters.mixed.BaseListAdapter;
import com.belvalin.beans.NewsMedia;
import com.belvalin.res.AppResources;
import com.belvalin.adapters.vh.recycler.news.media.MediaSubscribeHolder;

public class MediaAdapter extends BaseListAdapter {

	protected OnSubscribeListener listener;

	public MediaSubscribeHolder createMediaViewHolder(ViewGroup parent, int viewType) {
		return new MediaSubscribeHolder(inflateItemView(parent, AppResources.Layout.media_lv_item), 1);
	}

	protected void bindMediaItem(MediaSubscribeHolder viewHolder, final int position, final NewsMedia media) {
		viewHolder.bind(media, position, listener, null);
		setupItemViewClickListener(viewHolder, media);
	}

	public void setListener(OnSubscribeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void bindDataToViewHolder(RecyclerView.ViewHolder holder, int position, Object data) {
		bindMediaItem((MediaSubscribeHolder) holder, position, (NewsMedia) data);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createMediaViewHolder(viewGroup, viewType);
	}

	/**
	 * Implemented by the host to receive a row's position and the subscribe state that row asks
	 * for.
	 */
	public interface OnSubscribeListener {
		void onSubscribeChanged(int position, boolean subscribe);
	}
}
