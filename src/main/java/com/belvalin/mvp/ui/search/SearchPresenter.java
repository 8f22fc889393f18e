/*
 * Wraps one ArticleRequests per screen and forwards each search answer to the owning activity's
 * onNewsLoaded. The caller sets the refresh and load-more flags before calling fetchNewsWithWords.
 * The flags are copied at call time, so a later change does not relabel an answer that is already
 * on its way.
 */
package com.belvalin.mvp.ui.search;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ArticleRequests;

import java.util.List;

/**
 * Runs keyword searches for a search screen and hands each page back with the refresh and
 * load-more flags that were set when it was asked for.
 */
public class SearchPresenter {
    private final ArticleRequests requests = new ArticleRequests();
    private final BaseSearchActivity activity;
    private boolean isRefresh;
    private boolean isLoadMore;

    public SearchPresenter(BaseSearchActivity activity) {
        this.activity = activity;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void fetchNewsWithWords(String words, String oid, String where, String size, String from) {
        // Example: fetch with isRefresh true, then call setIsRefresh(false) before the answer; the
        // page still arrives marked as a refresh.
        final boolean refresh = isRefresh;
        final boolean loadMore = isLoadMore;
        requests.searchThesaurus(words, oid, where, size, from, new CompletionListener<List<NewsItem>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsItem> items) {
                activity.onNewsLoaded(items, refresh, loadMore);
            }
        });
    }

    public void cancelFetchNewsWithWords(String words) {
        requests.cancelRequests(words);
    }
}
