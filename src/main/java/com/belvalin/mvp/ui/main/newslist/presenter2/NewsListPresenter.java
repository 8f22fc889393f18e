package com.belvalin.mvp.ui.main.newslist.presenter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.config.ServerConfig;
import com.belvalin.mvp.ui.main.newslist.presenter.CachedNewsPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.NewsListCallback;
import com.belvalin.mvp.ui.main.newslist.presenter.RemoteNewsPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.helper.LastNewsFinder;
import com.belvalin.mvp.ui.main.newslist.presenter.helper.PageCursor;
import com.belvalin.mvp.ui.main.newslist.presenter.helper.ScrollTracker;
import com.belvalin.mvp.ui.main.newslist.utils.RecNewsPreloader;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;
import com.belvalin.network.ActionResult;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.request.ArticleRequests;
import com.belvalin.offline.OfflineManager;
import com.belvalin.offline.store.OfflineStore;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the news lists: the first load, pull to refresh (through the preloaded feed
 * source), load more after the last item's read tag, and the offline batch. Every load ends the
 * view's spinner: onRefreshComplete and finishRefreshing for a refresh, onLoadFinished for more.
 */
public class NewsListPresenter extends BaseNewsPresenter {
    protected ArticleRequests requests = new ArticleRequests();
    protected PageCursor pageCursor = new PageCursor();
    protected UploadItemListener uploadItemListener = new UploadItemListener() {
        @Override
        public void onItemAdded(NewsItem item) {
            if (getView() != null) {
                getView().showListOrEmptyTip();
                getView().scrollListToTop();
            }
        }
    };
    private ScrollTracker scrollTracker = new ScrollTracker();
    private ListAdPresenter adPresenter = new ListAdPresenter();
    private NewsListCallback newsSource;
    private long lastRefresh = -1;
    private boolean tapRefresh;

    public NewsListPresenter() {
        // A preloaded page can be served again when no newer one came, so known items are dropped.
        removeDuplicates = true;
    }

    @Override
    public void attach(Context context, NewsListView view) {
        super.attach(context, view);
        scrollTracker.attach(context, view);
        adPresenter.attach(context, view);
    }

    @Override
    public void detach() {
        scrollTracker.detachListener();
        adPresenter.detach();
        super.detach();
    }

    @Override
    public void setLocalNews(boolean localNews) {
        super.setLocalNews(localNews);
        requests.setLocalMode(localNews);
    }

    @Override
    public void setIsVideoBottomTab(boolean videoBottomTab) {
        super.setIsVideoBottomTab(videoBottomTab);
        requests.setVideoMode(videoBottomTab);
    }

    /**
     * Pages by city or with the user's fresh uploads are not preloaded.
     */
    private NewsListCallback getNewsSource() {
        if (newsSource == null) {
            newsSource = isLocalNews || isVideoBottomTab
                    ? new RemoteNewsPresenter(requests) : new CachedNewsPresenter(requests);
        }
        return newsSource;
    }

    private CompletionListener<List<NewsItem>> loadListener(final boolean pullDown) {
        return new CompletionListener<List<NewsItem>>() {
            @Override
            public void onComplete(ActionResult result, List<NewsItem> items) {
                if (pullDown && items == null && "rec".equals(category) && OfflineManager.getInstance().isOffline()) {
                    // no answer: the stories of the offline download instead
                    loadOfflineNewsManually();
                    return;
                }
                if (pullDown && items != null) {
                    lastRefresh = System.currentTimeMillis();
                }
                onNewsLoaded(pullDown, items);
            }
        };
    }

    /**
     * The first load: the preloaded "rec" items show at once, and the server is asked when there
     * are none or a refresh is pending.
     */
    public void showNews(String category, boolean pullToRefresh) {
        List<NewsItem> local = "rec".equals(category)
                ? new ArrayList<>(RecNewsPreloader.takeRecNews()) : null;
        if (ListUtils.isNotEmpty(local) && getView() != null) {
            clearPlaceHolderItems();
            appendNews(local);
            getView().showListOrEmptyTip();
            if (!pullToRefresh) {
                return;
            }
        }
        fetchNewsFromServer(category);
    }

    public void fetchNewsFromServer(String category) {
        if (getView() == null) {
            return;
        }
        getView().onRefreshStart();
        getNewsSource().loadNews(lastRefresh, category, loadListener(true));
    }

    public void loadOlderNews(String category) {
        String readTag = new LastNewsFinder(getNewsAdapter(), false).getLastNewsUrl();
        requests.loadPrevious(category, readTag, loadListener(false));
    }

    /**
     * The stories of each channel an offline download brought; they are kept under "rec" with
     * their channel as offline label (OfflineDownloader). None without a download: a launch's
     * refresh (ForUNewsFragment) then adds nothing.
     */
    public void loadOfflineNewsManually() {
        if (!OfflineManager.getInstance().isOffline()) {
            return;
        }
        List<NewsItem> items = new ArrayList<>();
        for (String label : OfflineStore.getInstance().loadDownloadedChannels(getContext())) {
            items.addAll(newsCache.loadOffline(label, ApiConfig.offlineCount));
        }
        onNewsLoaded(true, items);
    }

    /**
     * Set when the "last read" row is tapped: the list goes to its top when the new items came.
     */
    public void setTapRefresh(boolean tapRefresh) {
        this.tapRefresh = tapRefresh;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollTracker.onScrolled(recyclerView, dx, dy);
    }

    /**
     * items is null when the request failed. New items take sequence numbers that go on from the
     * list's first (a refresh) or last (more) item.
     */
    protected void onNewsLoaded(boolean pullDown, List<NewsItem> items) {
        NewsListView view = getView();
        if (view == null) {
            return;
        }
        clearPlaceHolderItems();
        if (items == null) {
            view.showNetworkError();
            view.setUnreadCount(-1);
        } else if (items.isEmpty()) {
            view.setUnreadCount(0);
        } else {
            int sequence = pageCursor.nextCursor(getNewsAdapter(), !pullDown);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).sequence = pullDown ? sequence + items.size() - 1 - i : sequence - i;
            }
            saveToCache(items);
            insertAsyncItems(items, !pullDown);
            if (pullDown) {
                prependNews(items);
            } else {
                appendNews(items);
            }
            // A native ad goes after the first marked item that has none yet.
            adPresenter.requestNativeAd(ServerConfig.getInstance().getListAdId(), getDataSet(), !pullDown);
        }
        if (pullDown) {
            if (tapRefresh) {
                tapRefresh = false;
                view.scrollListToTop();
            }
            view.onRefreshComplete();
            view.finishRefreshing();
        } else {
            view.onLoadFinished();
        }
    }

    protected NewsListAdapter getAdapter() {
        return getNewsAdapter();
    }

    protected List getDataList() {
        return getDataSet();
    }

    public interface UploadItemListener {
        void onItemAdded(NewsItem item);
    }
}
