/*
 * Extends the news list adapter with one media header row at adapter position 0, built as a
 * MediaHeaderHolder around the NewsMedia given to the constructor. Counts and lookups shift by
 * headerCount: getItemCount adds it and getItem subtracts it. News rows therefore keep their
 * base-class indexes while the view sees them one row lower.
 */
package com.belvalin.mvp.ui.subscribe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.media.MediaHeaderHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsMedia;
import com.belvalin.res.AppResources;

public class SubscribeHeaderAdapter extends NewsListAdapter {
	private NewsMedia media;
	private int headerCount = 1;

	public SubscribeHeaderAdapter(NewsMedia media) {
		this.media = media;
	}

	@Override
	public int getHeaderCount() {
		return headerCount;
	}

	@Override
	public NewsViewHolder createNewsViewHolder(ViewGroup viewGroup, int viewType) {
		// 14 is the view type of the media header row
		if (viewType == 14) {
			View itemView = inflateItemView(viewGroup, AppResources.Layout.subscribe_list_header);
			return new MediaHeaderHolder(itemView, media);
		}
		return super.createNewsViewHolder(viewGroup, viewType);
	}

	/**
	 * Returns null for the header row. For example, with headerCount 1, position 3 reads base item
	 * 2.
	 */
	public NewsItem getNewsItem(int position) {
		if (position < headerCount) {
			return null;
		}
		return (NewsItem) super.getItem(position - headerCount);
	}

	@Override
	public Object getItem(int position) {
		return getNewsItem(position);
	}

	@Override
	public int getItemCount() {
		// For example, five news items give six rows.
		return super.getItemCount() + headerCount;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 14;
		}
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createNewsViewHolder(parent, viewType);
	}
}
