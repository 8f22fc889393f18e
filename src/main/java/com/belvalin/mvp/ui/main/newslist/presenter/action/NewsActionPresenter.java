/*
 * Gives a news detail screen one entry point for its actions and forwards each call to one of four
 * sub-presenters. attach and detach pass the same context and callback to all four, keeping their
 * lifecycles in step with this presenter. Detaching therefore also makes FavoritePresenter replay
 * its queued offline favorites. Only the like presenter receives the action bar.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.content.Context;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.callback.NewsDetailActionCallback;

public class NewsActionPresenter extends BasePresenter<NewsDetailActionCallback> {

    private LikePresenter likePresenter = new LikePresenter();
    private ReportPresenter reportPresenter = new ReportPresenter();
    private FavoritePresenter favoritePresenter = new FavoritePresenter();
    private SharePresenter sharePresenter = new SharePresenter();

    @Override
    public void attach(Context context, NewsDetailActionCallback uiCallback) {
        // super.attach runs before the sub-presenters, just as super.detach runs before theirs
        // below.
        super.attach(context, uiCallback);
        likePresenter.attach(context, uiCallback);
        reportPresenter.attach(context, uiCallback);
        favoritePresenter.attach(context, uiCallback);
        sharePresenter.attach(context, uiCallback);
    }

    @Override
    public void detach() {
        super.detach();
        likePresenter.detach();
        reportPresenter.detach();
        favoritePresenter.detach();
        sharePresenter.detach();
    }

    public void doFavorite(NewsItem item, NewsReadRecord record, boolean newsNormalType) {
        favoritePresenter.doFavorite(item, record, newsNormalType);
    }

    public void doFavoriteWithNewItem(NewsItem item, boolean newsNormalType) {
        // Lets FavoritePresenter build a default read record from the item.
        favoritePresenter.doFavorite(item, newsNormalType);
    }

    public void doLike(NewsItem item, String category) {
        likePresenter.doLike(item, category);
    }

    public void isLikeNews(NewsItem item) {
        likePresenter.isLikeNews(item);
    }

    public void isNewsFavorited(String newsId, String newsCategory, boolean newsNormalType) {
        favoritePresenter.isNewsFavorited(newsId, newsCategory, newsNormalType);
    }
    public void report(NewsReadRecord record, ActionCallback<Boolean> callback) {
        reportPresenter.doReport(record, callback);
    }
    public void sendShareStatistics(NewsItem newsItem) {
        sharePresenter.sendShareStatistics(newsItem);
    }

    /**
     * Only LikePresenter uses the action bar. Returns this so the call can be chained.
     */
    public NewsActionPresenter setActionBar(NewsActionHolder actionBar) {
        likePresenter.setActionBar(actionBar);
        return this;
    }

    public void shareToMorePlatforms(final NewsItem item) {
        sharePresenter.showCustomShareDialog(item);
    }
}
