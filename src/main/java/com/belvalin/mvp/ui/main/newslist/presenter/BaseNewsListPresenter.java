/*
 * Holds the ArticleRequests that a subclass loads feed pages through, and the loading and
 * refreshing flags the list presenter sets through NewsListCallback; each subclass decides in
 * loadNews how a page is fetched.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.network.request.ArticleRequests;

import java.util.List;

/**
 * A source of feed pages for the list presenter, over the requests it is given.
 */
public abstract class BaseNewsListPresenter implements NewsListCallback {
    protected ArticleRequests requests;
    private boolean loading;
    private boolean refreshing;

    public BaseNewsListPresenter(ArticleRequests requests) {
        this.requests = requests;
    }

    @Override
    public abstract void loadNews(long timestamp, String rectype, CompletionListener<List<NewsItem>> completionListener);

    @Override
    public void setLoading(boolean load) {
        loading = load;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }
}
