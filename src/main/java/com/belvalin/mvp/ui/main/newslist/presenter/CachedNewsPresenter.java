/*
 * Serves news lists from a local preload cache and keeps that cache filled. loadNews reads
 * unexpired cached items on a background task; cached items go straight to the caller and a
 * preload starts, and an empty cache falls back to a network fetch that is also followed by a
 * preload. Each preload result goes once to a listener set with setListener, or else into the
 * cache.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import com.belvalin.beans.NewsItem;
import com.belvalin.AppConfig;
import com.belvalin.callback.CompletionListener;
import com.belvalin.mvp.async.task.background.BackgroundTask;
import com.belvalin.news.cache.PreloadNewsCache;
import com.belvalin.network.request.ArticleRequests;
import com.belvalin.network.ActionResult;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.utils.ListUtils;
import com.simple.database.dao.DaoAccessor;

import java.util.List;

public class CachedNewsPresenter extends BaseNewsListPresenter {
    /**
     * Holds preloaded items between calls; loadFromCache reads it and onNetworkResult writes to
     * it.
     */
    private DaoAccessor<NewsItem> newsCache = DaoAccessor.of(PreloadNewsCache.class);
    /**
     * True while a preload request is in flight; it is cleared on completion, even when the result
     * is empty, and by reset.
     */
    private boolean loading = false;
    /**
     * One-shot receiver for the next preload result; onNetworkResult clears it after delivering.
     */
    private CompletionListener listener;

    public CachedNewsPresenter(ArticleRequests articleRequests) {
        super(articleRequests);
    }

    // Preloads the next batch; it goes to a waiting listener or into the cache
    private void preloadNews(final long timestamp, final String rectype) {
        loading = true;
        this.requests.loadPreload(timestamp, rectype, new CompletionListener<List<NewsItem>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsItem> items) {
                // Empty results are dropped here, so they neither reach the listener nor touch the
                // cache.
                loading = false;
                if (ListUtils.isNotEmpty(items)) {
                    long now = System.currentTimeMillis();
                    for (NewsItem item : items) {
                        // Each item is stamped with the requested type and the current time before
                        // delivery.
                        item.category = rectype;
                        item.lastPlayedTime = now;
                    }
                    onNetworkResult(timestamp, rectype, result, items);
                }
            }
        });
    }

    public void reset() {
        listener = null;
        loading = false;
    }

    // Serves preloaded items from the cache, falling back to the network when none are left
    @Override
    public void loadNews(final long timestamp, final String rectype, final CompletionListener<List<NewsItem>> completionListener) {
        new BackgroundTask<List<NewsItem>>() {
            @Override
            protected List<NewsItem> runInBackground() {
                return loadFromCache(rectype);
            }

            @Override
            protected void onLoaded(List<NewsItem> items) {
                onCacheResult(timestamp, rectype, completionListener, items);
            }
        }.execute();
        // Runs as soon as the task is started, dropping any registered listener and the loading
        // flag.
        reset();
    }

    private List<NewsItem> loadFromCache(String rectype) {
        PreloadNewsCache cache = (PreloadNewsCache) newsCache.getDao();
        // The configured seconds become milliseconds, so 300 seconds gives 300000 and only items
        // newer than now minus 300000 ms are read.
        int expireMillis = AppConfig.getInstance().getPreloadExpireSeconds() * 1000;
        long since = System.currentTimeMillis() - expireMillis;
        List<NewsItem> items = cache.loadSince(rectype, since);
        if (ListUtils.isNotEmpty(items)) {
            for (NewsItem item : items) {
                // Each returned item gets a fresh refresh time that is written back to the cache.
                item.refreshTime = ClockUtils.now();
                cache.update(item);
            }
        }
        return items;
    }

    protected void onCacheResult(long timestamp, String rectype, CompletionListener<List<NewsItem>> requestCallback, List<NewsItem> items) {
        if (ListUtils.isEmpty(items)) {
            requestRemote(timestamp, rectype, requestCallback);
            return;
        }
        // With a null callback, cached items are neither delivered nor followed by a preload.
        if (requestCallback != null) {
            requestCallback.onComplete(null, items);
            preloadNews(timestamp, rectype);
        }
    }

    protected void onNetworkResult(long timestamp, String rectype, ActionResult result, List<NewsItem> items) {
        if (listener != null) {
            listener.onComplete(result, items);
            listener = null;
            // Chains the next preload, so a waiting listener keeps the cache one batch ahead.
            preloadNews(timestamp, rectype);
        } else if (ListUtils.isNotEmpty(items)) {
            newsCache.insertAll(items);
        }
    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    protected void requestRemote(final long timestamp, final String rectype, final CompletionListener<List<NewsItem>> listener) {
        this.requests.loadNext(timestamp, rectype, new CompletionListener<List<NewsItem>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsItem> items) {
                // The caller receives the result even when it reports failure, and a preload then
                // runs from the current time rather than from the given timestamp.
                if (listener != null) {
                    listener.onComplete(result, items);
                }
                preloadNews(System.currentTimeMillis(), rectype);
            }
        });
    }

    /**
     * Reports whether a preload is outstanding.
     */
    public boolean isLoading() {
        return this.loading;
    }
}
