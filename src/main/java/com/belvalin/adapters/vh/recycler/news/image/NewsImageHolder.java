/*
 * Base holder for news rows that show one image. On bind it gives the item and the display options
 * to a NewsImageBinder, loads the first image's URL into the image view, and logs an app
 * impression for item type 17. Subclasses change the behaviour by overriding getFirstImage,
 * createDisplayOptions, getLoadingImageRes and loadImage.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.view.View;
import android.widget.ImageView;

import com.belvalin.adapters.vh.recycler.news.OfflineNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.image.binder.NewsImageBinder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.network.model.NewsConfig;
import com.belvalin.res.R;
import com.belvalin.tracking.analytics.Analytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NewsImageHolder extends OfflineNewsViewHolder {
	public ImageView newsImageView = null;
	/**
	 * Read from the app instance when the holder is constructed, not on each bind.
	 */
	protected NewsConfig settings = BelvaLinApp.getInstance().getNewsConfig();
	/**
	 * One binder per holder; it is given the current item and options on each bind before any
	 * load.
	 */
	protected NewsImageBinder imageLoader = new NewsImageBinder();

	public NewsImageHolder(View itemView){
		this(itemView, false);
	}

	/**
	 * isLabelShown is an inherited field; the one-argument constructor passes false.
	 */
	public NewsImageHolder(View itemView, boolean isLabelShown) {
		super(itemView);
		newsImageView = (ImageView) findViewById(R.id.news_imageview);
		this.isLabelShown = isLabelShown;
	}

	// 应用类型的新闻上报统计
	private void logAppImpression(NewsItem news) {
        // Only item type 17 is logged, and for that type appInfo must be non-null or the call
        // fails.
        if(news.itemType == 17){
            Analytics.logAppShow(news.appInfo.appId, "article_list");
        }
	}

	protected void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, null);
	}

	protected void loadImage(String url, ImageView imageView, ImageLoadingListener loadingListener) {
        imageLoader.display(url, imageView, loadingListener);
    }

	@Override
	public void attachNewsItem(int position, NewsItem newsItem) {
		// The order matters: the binder needs the item and the options before loadImage runs. When
		// the item has no images, the URL comes from a freshly built ImageItem.
		super.attachNewsItem(position, newsItem);
		imageLoader.setNewsItem(newsItem);
        imageLoader.setDisplayOptions(createDisplayOptions());
		loadImage(getFirstImage(newsItem).url, newsImageView);
		logAppImpression(newsItem);
	}
	
	@Override
	protected void loadTitleColors() {
		if(normalTitleColor == -1){
			normalTitleColor = -1;
			readTitleColor = getContext().getResources().getColor(R.color.news_no_img_title_readed_color);
		}
	}	
	
    /**
     * Never returns null: a null item, a null list or an empty list each yield a new empty
     * ImageItem, so callers can read .url directly.
     */
    protected ImageItem getFirstImage(NewsItem news){
        if(news == null || news.images == null || news.images.size() <= 0){
            // 没有图片时返回空对象
            return new ImageItem();
        }
        return news.images.get(0);
    }

	protected DisplayImageOptions createDisplayOptions() {
		return ImageDisplayOptions.nextColorOptions();
	}

	/**
	 * Subclasses use this drawable for both the loading and the failure placeholder when they
	 * build their own options.
	 */
	protected int getLoadingImageRes() {
		return ImageDisplayOptions.getLoadingColor();
	}

	@Override
	public View getNewsImageView() {		
		return newsImageView;
	}	
}
