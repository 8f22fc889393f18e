/*
 * Shows a joke item with one image sized to fit its frame. Binding formats the title, stores the
 * position and item, configures the binder with shared static options, sizes and loads the first
 * image or hides the view when there is none, and binds a sub-holder that is created lazily. It
 * does not call the parent's attachNewsItem, so the base bind and its impression logging are
 * skipped. Tapping the image starts a read tracker and opens a GIF in a detail dialog, or a static
 * image in an image browser. Dismissing either one reports the read with 1.0 and "main". The GIF
 * type icon appears only after a GIF has finished loading.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvalin.adapters.browser.ImageItemProvider;
import com.belvalin.adapters.vh.recycler.news.image2.ImageSizeCalculator;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.dialog.ImageDetailDialog;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.browser.ImageBrowserAdapter;
import com.belvalin.mvp.ui.main.newslist.utils.FadeInImageDisplayer;
import com.belvalin.network.model.NewsReadTracker;
import com.belvalin.res.R;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.TitleFormatter;
import com.belvalin.utils.file.NewsOpener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.simple.imagebrowser.ImageBrowser;
import com.simple.imagebrowser.util.ImageUrlHelper;

public class NewsJokeHolder extends NewsImageHolder {
    /** 图片最大宽度 */
    private static int maxImageWidth = -1;
    private int position;    
    public ImageView typeImageView;
    private static DisplayImageOptions jokeDisplayOptions;
    /**
     * A new tracker is created on every image tap and stamped with the start time; the dismiss
     * listener reports through whichever tracker is current.
     */
    private NewsReadTracker readTracker;
    
	/**
	 * Shared by the GIF dialog and the image browser, so both ways out report the read the same
	 * way.
	 */
	DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(readTracker != null){
				readTracker.report(1.0f, "main");
			}
		}
	};
    
	// 图片加载完成后显示类型图标.
	ImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			typeImageView.setImageResource(R.drawable.image_type);
			typeImageView.setVisibility(View.VISIBLE);
        }
	};

    public NewsJokeHolder(View itemView) {
        super(itemView);
        // Replaces the view the base constructor found, so loadImage and the click listener both
        // act on the joke layout's image view.
        newsImageView = (ImageView) findViewById(R.id.news_joke_imageview);
        typeImageView = (ImageView) findViewById(R.id.news_joke_imagetype);
        
        if(maxImageWidth < 0){
        	maxImageWidth = DisplayUtils.getMaxImageWidth(getContext());
        }        
    }
    
    //重设图片大小.
    private void resizeImage(ImageView imageView, ImageItem imagePara) {    	
		// The cast requires the image view to sit in a FrameLayout; the calculator returns the
		// target width in x and the height in y.
		Point imageSize = ImageSizeCalculator.getInstance().calculateSize(getContext(), imagePara);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
		params.width = imageSize.x;
		params.height = imageSize.y;
		imageView.setLayoutParams(params);
    }

    // 非GIF图片时隐藏类型图标.
    private void hideTypeIfStatic(ImageItem image){
    	// For a GIF the visibility is left unchanged here, and loadingListener turns the icon on
    	// when loading completes.
    	if(!image.isGif()){
    		typeImageView.setVisibility(View.GONE);
    	}
    }
    
    // 显示图片对话框.
    private void showImageDialog(ImageItem image){
    	ImageDetailDialog dialog = new ImageDetailDialog(getContext());
    	// Touching outside closes the dialog, which also fires the dismiss listener and so reports
    	// the read.
    	dialog.setCanceledOnTouchOutside(true);
            dialog.setImage(image);
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
    }
    
    //显示图片.
    private void bindImage(NewsItem news) {
		// The images list may be null. A recycled view may have hidden the image.
		if(news.images != null && news.images.size() > 0){
			newsImageView.setVisibility(View.VISIBLE);
			ImageItem firstImage = getFirstImage(news);
			hideTypeIfStatic(firstImage);
			// The view is sized before the load starts, so the image appears at the calculated
			// size.
			resizeImage(newsImageView, firstImage);			
			loadImage(firstImage.url, newsImageView, firstImage.isGif() ? loadingListener : null);
		}else{
			newsImageView.setVisibility(View.GONE);
		}
    }
    
    // 点击图片时的处理.
    private void onImageClicked(final NewsItem news) {
    	// Reading index 0 is safe here because setOnItemClickListener only attaches this handler
    	// when the list is non-empty. The tracker uses mNewsItem and the stored position, which
    	// come from the last bind.
    	ImageItem image = news.images.get(0);
    	this.readTracker = new NewsReadTracker(mNewsItem, position);
    	this.readTracker.setStartTime(System.currentTimeMillis());
        if (image.isGif()) {
            showImageDialog(image);
        } else {
            showImageBrowser(news);
        }
        // subViewHolder is created in attachNewsItem, so this relies on the row having been bound
        // before any tap.
        subViewHolder.recordItemClick(news);
	}

    //大図ブラウスする.
	private void showImageBrowser(NewsItem news) {
		ImageBrowser imageBrowser = new ImageBrowser(getContext(), 0, new ImageBrowserAdapter(getContext()));
		// The gallery field now points at the same list object as images, so the provider sees
		// exactly the images shown in the row.
		news.gallery = news.images;
		imageBrowser.setImageProvider(new ImageItemProvider(getContext(), news));
		imageBrowser.setOnDismissListener(dismissListener);
		imageBrowser.setOnImageActionListener(new ImageBrowser.OnImageActionListener(){
			@Override
			public void onImageClick(String imageUrl) {
                NewsOpener.openImage(getContext(), mNewsItem, imageUrl);
			}
			@Override
			public void onDetailClick(String imageUrl) {
                // The detail action opens the item at the resolved form of the tapped URL and tags
                // the open with the browser area name.
                NewsOpener.open(getContext(), mNewsItem, imageUrl, ImageUrlHelper.resolve(imageUrl), "img_list_browser_area", null);
			}
		});
		imageBrowser.show();		
	}
    
    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        titleTv.setText(TitleFormatter.getInstance().format(newsItem.title));
        this.position = position;
        this.mNewsItem = newsItem;
        // setNewsItem returns the binder, which lets the options be set in the same statement.
        imageLoader.setNewsItem(newsItem).setDisplayOptions(createDisplayOptions());
        bindImage(newsItem);
		// The sub-holder is created once per holder and then rebound on each attach.
		if(subViewHolder == null){
          subViewHolder = createSubHolder();
		}
	    subViewHolder.bind(newsItem, position);
    }
    
	@Override
	protected DisplayImageOptions createDisplayOptions() {
		// Static, so the options are built once and shared by every joke holder. RGB_565 uses two
		// bytes per pixel instead of four, and images fade in over 600ms.
		if(jokeDisplayOptions == null){
			jokeDisplayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .showImageOnLoading(getLoadingImageRes())
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(getLoadingImageRes())
            .displayer(new FadeInImageDisplayer(600))
            .build();
		}
		return jokeDisplayOptions;
	}    

	@Override
	protected int getLoadingImageRes() {	    
		return R.drawable.imageloading_joke;
	}	
	
	@Override
	public void setOnItemClickListener(final NewsItem newsItem, final ItemClickListener<NewsItem> listener) {
		//有图片时设置点击事件
		if(newsItem.images != null && newsItem.images.size() > 0){
			// Items without images get no listener from this method.
			newsImageView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onImageClicked(newsItem);
				}
			});
		}		
	}	
}
