/*
 * Shows a shareable image card. The constructor wires the clicks: the title and the whole row open
 * the detail through the sub-holder with "blank", the image opens a zoomable preview with fast
 * repeat taps ignored, and the triangle shares to WhatsApp. Binding fits the first image into a
 * square box the width of the screen less 24dp, shows or hides the title, and creates a
 * VideoNewsActionHolder lazily. It also hides the info text and shows either the triangle layout
 * or the see-full layout, depending on showBeautyMask. The bounding box is static and computed
 * once.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.action.VideoNewsActionHolder;
import com.belvalin.adapters.util.ImageSizeUtils;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.presenter2.SocialPresenter;
import com.belvalin.mvp.ui.main.newslist.utils.FadeInImageDisplayer;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.res.R;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.click.ClickUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.previewlibrary.enitity.ImageViewInfo;

import de.greenrobot.event.EventBus;

public class NewsShareHolder extends NewsImageHolder {		
	private int position;
	private DisplayImageOptions displayOptions;
	/** 图片最大宽度 */
	private static int maxWidth;
	/** 图片最大高度*/
    private static int maxHeight;
    // 是否是详情页.
    boolean isDetailPage = false;
    
    //blank click listener
    View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			subViewHolder.openDetail(mNewsItem, "blank");
		}
	};

	// 分割线及三角形布局.
	private View divideLineView;
	private FrameLayout triangleLayout;
	private View seeFullLayout;

	public NewsShareHolder(View itemView) {
		super(itemView);
		divideLineView = findViewById(R.id.news_divide_line_view);
		triangleLayout = (FrameLayout)findViewById(R.id.image_triangle_layout);
		seeFullLayout = findViewById(R.id.see_full_layout);
		// Listeners are attached once, in the constructor. Each one reads mNewsItem when it fires,
		// so it follows whatever item is bound at that moment.
		setClickListeners(this.itemView);
		if (maxWidth <= 0) {
            Point screenSize = DisplayUtils.getScreenSize(getContext());
            maxWidth = screenSize.x - DisplayUtils.dp2px(getContext(), 24);
            maxHeight = maxWidth;
        }
	}
	
	private void setClickListeners(View itemView){
	    if(titleTv != null){
	        titleTv.setOnClickListener(itemClickListener);
	    }
		itemView.setOnClickListener(itemClickListener);		
		newsImageView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // Repeated taps in quick succession are dropped, so only one preview opens.
		        if(ClickUtils.isFastClick()){
		            return;
		        }

                showPreview(v, getFirstImage(mNewsItem));
		    }
        });
        if(triangleLayout != null){
            triangleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWhatsApp();
                }
            });
        }
	}

	// 显示大图预览
	private void showPreview(View view, ImageItem imageItem) {
	    if(view == null || imageItem == null){
	        return;
	    }
        Rect rect = new Rect();
        // Fills the rect with the image view's visible area on screen; the rect is passed to the
        // preview together with the URL.
        view.getGlobalVisibleRect(rect);
        // Page info is posted only when the image has a link. It is posted as a sticky event, so a
        // subscriber that registers later still receives it. The bitmap is null when the drawable
        // is not a BitmapDrawable.
        if(!TextUtils.isEmpty(imageItem.getLink())) {
            com.previewlibrary.enitity.PageInfo pageInfo = new com.previewlibrary.enitity.PageInfo(mNewsItem.newsId, imageItem.getLink());
            pageInfo.bitmap = getImageBitmap();
            EventBus.getDefault().postSticky(pageInfo);
        }
        // The preview loader is initialised before the builder starts the preview.
        com.previewlibrary.ZoomMediaLoader.getInstance().init(AppImageLoader.getInstance());
        com.previewlibrary.GPreviewBuilder.from(view.getContext())
                .setSingleData(new ImageViewInfo(imageItem.url, rect))
                .setDrag(true)
                .setType(com.previewlibrary.GPreviewBuilder.IndicatorType.Dot)
                .start();
    }

	//重设图片大小.
	private void resizeImage(ImageItem imageSize) {
		ViewGroup.LayoutParams para = newsImageView.getLayoutParams();
		// Passes the image's own width and height with the square bounding box; index 0 of the
		// result becomes the view width and index 1 the height.
		int[] imageViewSize = ImageSizeUtils.scaleToFit(imageSize.width, imageSize.height, 
				maxWidth, 
				maxHeight);
		para.width = imageViewSize[0];
		para.height = imageViewSize[1];
		newsImageView.setLayoutParams(para);
	}

    //切换三角形布局与查看全文布局.
	private void bindShareLayout(NewsItem news) {
        // Exactly one of the two layouts is visible after this runs; a missing view is simply
        // skipped.
        if (news.showBeautyMask){
            if (seeFullLayout != null) {
                seeFullLayout.setVisibility(View.GONE);
            }
            if(triangleLayout != null){
                triangleLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if (seeFullLayout != null) {
                seeFullLayout.setVisibility(View.VISIBLE);
            }
            if(triangleLayout != null){
                triangleLayout.setVisibility(View.GONE);
            }
        }
    }
	
	private Bitmap getImageBitmap() {
	    Drawable drawable =  newsImageView.getDrawable();
	    // Only a BitmapDrawable yields a bitmap; any other drawable in the view gives null.
	    if (drawable instanceof BitmapDrawable) {
	        BitmapDrawable bd = (BitmapDrawable) drawable;
	        return bd.getBitmap();
	    }
	    return null;
	}
	
	@Override
	protected NewsActionHolder createSubHolder() {
		return new VideoNewsActionHolder(itemView, false);
	}
	
	@Override
	public void attachNewsItem(int position, NewsItem newsItem) {
		// The super call loads the first image; the view is then resized to that image's
		// dimensions.
		super.attachNewsItem(position, newsItem);
		this.position = position;
		resizeImage(getFirstImage(newsItem));
		if(titleTv != null){
		    if(!TextUtils.isEmpty(mNewsItem.title)){
    		    titleTv.setText(mNewsItem.title);
    		    titleTv.setVisibility(View.VISIBLE);
		    }else{
                titleTv.setText("");
                titleTv.setVisibility(View.GONE);
		    }
		}
		// The favorite flag is passed only when the sub-holder is first created, so later binds
		// keep the value from that first time.
		if(subViewHolder == null){
            subViewHolder = createSubHolder();
            subViewHolder.setFavorite(isFavoritePage);
		}
        subViewHolder.bind(newsItem, position);
		// The info line is hidden on every bind of this card.
		if(infoTextView != null){
			infoTextView.setVisibility(View.GONE);
		}		
        bindShareLayout(newsItem);
	}
	
	/**
	 * 分享到whatsapp.
	 */
	protected void shareToWhatsApp(){
        // A new presenter is created and attached with the holder's context for each share.
        SocialPresenter presenter = new SocialPresenter(MainActivity.getInstance());
        presenter.attach(getContext(), null);
        presenter.shareToWhatsApp(mNewsItem);
        subViewHolder.onShared();

        // The label is "list" unless markDetailPage was called; the same label goes to both the
        // analytics log and the share statistics.
        String sharePage = "list";
        if(isDetailPage){
            sharePage = "detail";
        }
        Analytics.logShare(sharePage, "whatsapp", mNewsItem.contentType);
        NewsDetailPresenter.sendShareStatistics(mNewsItem, position, "whatsapp", sharePage);
	}
	
	@Override
	protected DisplayImageOptions createDisplayOptions() {
		// Unlike the joke holder, these options are stored per instance, so each share holder
		// builds its own once.
		if(displayOptions == null){
            displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .showImageOnLoading(getLoadingImageRes())
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(getLoadingImageRes())
            .displayer(new FadeInImageDisplayer(600))
            .build();
		}
		return displayOptions;
	}
	
	@Override
	protected int getLoadingImageRes() {
		return R.drawable.imageloading_color_image;
	}	
		
	public void hideDivideLine(){
		if(divideLineView != null){
			// INVISIBLE keeps the line's space in the layout; the sub-holder is hidden as well
			// when it exists.
			divideLineView.setVisibility(View.INVISIBLE);
		}
		if(subViewHolder != null){
			subViewHolder.hide();
		}		
	}
	
	public void markDetailPage(){
	    isDetailPage = true;
	}
}
