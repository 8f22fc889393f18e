/*
 * Lays out a MultiImageView for items with several images. On bind it runs the base bind, which
 * receives an empty first image, then builds a static size table once. It picks the view's maximum
 * image count and frame size from the image count and the large-image style, and finally passes
 * the image list to the view. clearCache drops the table, the view's size cache and the config, so
 * the next bind measures again.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.view.View;
import android.view.ViewGroup;

import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.AppConfig;
import com.belvalin.res.R;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.widgets.image.MultiImageView;

import java.util.List;

public class NewsMultiImageHolder extends NewsImageHolder {
	// 保存多图文样式所需的尺寸
	private static int[][] imageSizes;
    public MultiImageView multiImageView;

    public NewsMultiImageHolder(View itemView) {
        super(itemView);
        multiImageView = (MultiImageView) findViewById(R.id.multi_imageview);
    }

    private List<ImageItem> getImages(NewsItem news) {
        // Returns the item's own list, not a copy.
        return news.images;
    }

    private void updateImageLayout(int imageCount) {
        // In the normal style at most three images are shown, and the count is clamped before the
        // size lookup; for example, 5 images get the 3-image size (entry 1). The large style
        // allows five, so 5 images fall to the default size (entry 3).
        if(!AppConfig.getInstance().isLargeImageStyle()){
        	multiImageView.setMaxImageCount(3);
        	if(imageCount > 3){
        		imageCount = 3;
        	}
        }else{
        	multiImageView.setMaxImageCount(5);
        }
        // Subclasses can override getImageSize; NewsGalleryHolder returns one fixed size for every
        // count.
        int[] imageSize = getImageSize(imageCount);
        ViewGroup.LayoutParams layoutParams = multiImageView.getLayoutParams();
        layoutParams.width = imageSize[0];
        layoutParams.height = imageSize[1];
        multiImageView.setLayoutParams(layoutParams);
        // Both the layout params and the view's own size are set, so the frame and the image
        // arrangement inside it stay in step.
        multiImageView.setViewSize(imageSize[0], imageSize[1]);
    }
    
    /**
     * Static, so it affects every holder. The next initSizes rebuilds the table using whatever
     * style the config reports after the reset.
     */
    public static void clearCache(){
    	imageSizes = null;
    	MultiImageView.clearSizeCache();
        AppConfig.getInstance().reset();
    }

    /**
     * 初始化各种数据.
     */
    private void initSizes() {
        if(imageSizes == null){
            imageSizes = new int[4][];
            // The width is the screen width less 24dp and is the same for every count; only the
            // heights differ.
            int maxWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dp2px(getContext(), 24);
            // Two or three images get 235dp in the large style, or the two-image and three-image
            // dimensions otherwise. Four images always get 235dp, and any other count gets 254dp.
            if(AppConfig.getInstance().isLargeImageStyle()){
                imageSizes[0] = new int[]{maxWidth, DisplayUtils.dp2px(getContext(), 235)};
            }else{
                imageSizes[0] = new int[]{maxWidth, (int)getContext().getResources().getDimension(R.dimen.news_two_img_height)};
            }            
            if(AppConfig.getInstance().isLargeImageStyle()){
                imageSizes[1] = new int[]{maxWidth, DisplayUtils.dp2px(getContext(), 235)};
            }else{
                imageSizes[1] = new int[]{maxWidth, (int)getContext().getResources().getDimension(R.dimen.news_three_img_height)};
            }            
            imageSizes[2] = new int[]{maxWidth, DisplayUtils.dp2px(getContext(), 235)};
            imageSizes[3] = new int[]{maxWidth, DisplayUtils.dp2px(getContext(), 254)};
        }
    }

    //取得尺寸.
    protected int[] getImageSize(int imageCount){
    	// The {0,0} fallback is reached only if initSizes has not run; attachNewsItem calls it
    	// before any lookup.
    	if(imageSizes != null){
	    	switch(imageCount){
	    	case 2:
	    		return imageSizes[0];				
	    	case 3:
	    		return imageSizes[1];
	    	case 4:
	    		return imageSizes[2];
	    	default: 
	    		return imageSizes[3];		
	    	}
    	}
    	// 此处为不正常的处理.
    	return new int[]{0,0};
    }
    
    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        super.attachNewsItem(position, newsItem);
        // initSizes must run before updateImageLayout, which reads the table through getImageSize.
        initSizes();
        List<ImageItem> images = getImages(newsItem);
        updateImageLayout(images.size());
        if(multiImageView != null){
        	multiImageView.setImages(images);
        }        
    }

    /**
     * 多图样式不使用首图.
     */
    @Override
    protected ImageItem getFirstImage(NewsItem news) {
        // Returning an empty item means the base bind does not pass a real image URL to the single
        // image view; the images go to multiImageView instead.
        return new ImageItem();
    }

    @Override    
    public View getNewsImageView() {    	
    	return multiImageView;
    }
}
