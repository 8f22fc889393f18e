/*
 * Shows media icons as small round images: each holder wraps a CircleImageView built in code, and
 * binding loads the item's icon URL into it through Universal Image Loader with the media default
 * options. Clicks reach the listener held by BaseListAdapter.
 */
package com.belvalin.adapters.mixed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.beans.NewsMedia;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.widgets.image.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MediaAdapter extends BaseListAdapter {
	
	public static class MediaViewHolder extends RecyclerViewHolder {

		public ImageView image;

		public MediaViewHolder(ImageView imageView) {
			super(imageView);
			image = imageView;
		}

	}

	@Override
	protected void bindDataToViewHolder(RecyclerView.ViewHolder viewHolder, int position, Object dataObj) {
		bindMediaItem((MediaViewHolder) viewHolder, position, (NewsMedia) dataObj);
	}

	protected void bindMediaItem(MediaViewHolder viewHolder, int position, NewsMedia item) {
		ImageLoader.getInstance().displayImage(
				item.iconUrl,
				viewHolder.image,
				ImageDisplayOptions.getMediaDefaultOptions());
		setupItemViewClickListener(viewHolder, item);
	}

	public MediaViewHolder createMediaViewHolder(ViewGroup vg, int viewType) {
		Context context = vg.getContext();
		CircleImageView imageView = new CircleImageView(context);
		// dip2px turns density-independent units into pixels, giving a 40dp square image with a
		// 5dp margin on the left and right.
		int size = DisplayUtils.dip2px(context, 40.0F);
		int margin = DisplayUtils.dip2px(context, 5.0F);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
		params.leftMargin=margin;
		params.rightMargin=margin;
		imageView.setLayoutParams(params);
		return new MediaViewHolder(imageView);
	}

	@Override
	public int getItemViewType(int position) {
		
		// The view type comes from the item, but createMediaViewHolder ignores it, so every type
		// gets the same round image view.
		return ((NewsMedia) getDataSet().get(position)).itemType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
		return createMediaViewHolder(vg, viewType);
	}
	
}
