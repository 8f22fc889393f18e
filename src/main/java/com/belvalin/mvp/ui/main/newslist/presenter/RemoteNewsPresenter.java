/*
 * Bypasses any cache and sends every load straight to the next-batch network request, passing the
 * caller's listener through unchanged so it receives the raw result.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.network.request.ArticleRequests;

import java.util.List;

public class RemoteNewsPresenter extends BaseNewsListPresenter {

    public RemoteNewsPresenter(ArticleRequests requests) {
        super(requests);
    }

    @Override
    public void loadNews(long timestamp, String rectype, CompletionListener<List<NewsItem>> completionListener) {
        requests.loadNext(timestamp, rectype, completionListener);
    }
}
