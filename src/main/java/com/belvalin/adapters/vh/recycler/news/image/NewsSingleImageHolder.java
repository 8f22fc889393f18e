package com.belvalin.adapters.vh.recycler.news.image;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.utils.DisplayUtils;

public class NewsSingleImageHolder extends NewsImageHolder {
	
	/** 左右边距 */
	private static int horizontalPadding = -1;
	
	public NewsSingleImageHolder(View itemView) {
		super(itemView);
		// -1 marks "not yet computed". The value is static and shared by all instances.
		if(horizontalPadding == -1){
			horizontalPadding = DisplayUtils.dp2px(getContext(), 30);
		}
	}
	
	/**
	 * 按比例设置图片大小.
	 */
	private void resizeImage(ImageView imageView, ImageItem image){
		Point screenSize = DisplayUtils.getScreenSize(getContext());
		int width = screenSize.x - horizontalPadding;
		// Keeps the aspect ratio using integer math. For example, a 990px width and a 600×400
		// image give 400*990/600 = 660. An unknown size (a zero width or height) gives a square.
		int ratio = image.hasValidSize() ? image.height * width / image.width : width;
		LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(width, ratio);
		imageView.setLayoutParams(cardLayoutParams);
	}

	@Override
	public void attachNewsItem(int position, NewsItem newsItem) {
		// Only itemType 11 with at least one image is resized. isLabelShown must be set before the
		// superclass binds.
		if(newsItem.itemType == 11 && newsItem.images != null && newsItem.images.size() > 0){
			resizeImage(newsImageView, newsItem.images.get(0));
			isLabelShown = true;
		}else{
			isLabelShown = false;
		}		
		super.attachNewsItem(position, newsItem);
	}	
}
