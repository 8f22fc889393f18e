/*
 * Binds a news item as a gallery card, reusing the multi-image layout capped at three images in
 * gallery mode. Every image count gets one size: the full screen width by 210dp, cached in a
 * static field. A click marks the item read, hands it to NewsDetailHelper, opens
 * GalleryBrowserActivity with the row position and source name, and then records the read.
 * recordNewsRead tags the item's extras with the source. For banned items, or when the config is
 * not in online mode, it only sends a read log. Otherwise it fetches the article in the background
 * and posts an update event once content arrives.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.vh.recycler.news.video.helper.VideoNewsHelper;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.gallery.GalleryBrowserActivity;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.ArticleRequests;
import com.belvalin.res.R;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.TitleFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

public class NewsGalleryHolder extends NewsMultiImageHolder {
    /**
     * Static, so every holder shares one request object; recordNewsRead is static as well and can
     * be called without a holder instance.
     */
    private static ArticleRequests newsLoader = ApiFactory.getArticleRequests();
    /**
     * Built from the first holder's context and reused by all instances;
     * NewsMultiImageHolder.clearCache does not reset it because it only clears that class's own
     * size table.
     */
    private static int[] cachedImageSize;
    /**
     * Saved on each bind so the click handler can pass the row position to the gallery activity.
     */
    private int position;
    private View newsInfoView;
    
    public NewsGalleryHolder(View view) {
        super(view);
        multiImageView.setMaxImageCount(3);
        multiImageView.setGalleryView(true);
        newsInfoView = findViewById(R.id.news_info_tv);
    }
    
    public static void recordNewsRead(final NewsItem news, boolean isFavorite){
        // The source tag is written before the branch, so both the log-only path and the fetch
        // path carry it.
        news.extras.putString("news_source", getSourceName(isFavorite));

        if(news.banned || !BelvaLinApp.getInstance().getNewsConfig().isOnlineMode()){
            NewsDetailPresenter.sendReadLogOnly(news);
            return;
        }

        newsLoader.fetchArticleInBackground(news, new ApiCallback<NewsItem>() {
            @Override
            public void onComplete(ActionResult ret, NewsItem fetched) {
                // Nothing happens when the fetch returns null or an item with empty content.
                // Otherwise the fetched item first copies from the original, and the original then
                // copies state back from it. The update event carries the fetched item.
                if(fetched != null && !fetched.isContentEmpty()){
                	fetched.copyFrom(news);
                	news.copyStateFrom(fetched);
                    EventBus.getDefault().post(NewsUpdateEvent.create(fetched, 7));
                }
            }
        });
    }
    
    private static String getSourceName(boolean isFavorite){
        if(isFavorite){
            return "favorite";
        }else{
            return "main";
        }
    }
    
    /**
     * Applies 12dp on both sides. It does nothing when the view is missing or has no layout
     * params; the cast requires the parent to produce margin layout params.
     */
    private void setInfoMargins(){
        if(newsInfoView != null){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) newsInfoView.getLayoutParams();
            if(params != null){
                params.leftMargin = DisplayUtils.dp2px(newsInfoView.getContext(), 12);
                params.rightMargin = params.leftMargin;
                newsInfoView.setLayoutParams(params);
            }
        }
    }
    
    @Override
    protected NewsActionHolder createSubHolder() {
        return new NewsActionHolder(itemView);
    }
    
    @Override
    protected int[] getImageSize(int imageCount) {        
        if(cachedImageSize == null){
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            cachedImageSize = new int[]{screenWidth, DisplayUtils.dp2px(getContext(), 210)};
        }
        return cachedImageSize;
    }
    
    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        // The super call binds the images and sizes the frame through getImageSize above; the
        // title is set afterwards so the formatted text replaces whatever the base set.
        super.attachNewsItem(position, newsItem);
        this.position = position;
        titleTv.setText(TitleFormatter.getInstance().format(newsItem.title));
        setInfoMargins();
    }
    
    @Override
    protected void clickItemView(NewsItem newsItem, ItemClickListener<NewsItem> listener) {
        // The item is marked read and handed over through NewsDetailHelper before the activity
        // starts; the intent itself carries only the position and the source name. The cast below
        // throws unless the holder's context is an Activity.
        markAsRead(newsItem);
        Intent intent = new Intent(getContext(), GalleryBrowserActivity.class);
        intent.putExtra("news_position", position);
        intent.putExtra("news_source", getSourceName(isFavoritePage));
        NewsDetailHelper.setCurrentNews(newsItem);
        getContext().startActivity(intent);
        ((Activity)getContext()).overridePendingTransition(R.anim.dialog_enter_anim, 0);
        recordNewsRead(newsItem, isFavoritePage);
        VideoNewsHelper.onNewsClicked(mNewsItem);
    }
    
    @Override
    protected DisplayImageOptions createDisplayOptions() {
        return ImageDisplayOptions.nextColorOptions();
    }
}
