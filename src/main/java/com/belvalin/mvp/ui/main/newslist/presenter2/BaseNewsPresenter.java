/*
 * Base presenter for a news list view. It merges new items into the adapter data at the head or
 * the tail, keeps a reused last-read marker, and mirrors items into a NewsDataManager cache.
 * Incoming lists are filtered in place to the presenter's category, and when removeDuplicates is
 * set they also lose any items already shown. Items flagged async in their extras are taken out
 * and loaded one by one through OyeDataLoader, then placed near the index they held. attach has to
 * run before the cache, the context or the font-size receiver are used, and detach unregisters
 * that receiver.
 */
package com.belvalin.mvp.ui.main.newslist.presenter2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.MediaStateEvent;
import com.belvalin.callback.NewsItemCallback;
import com.belvalin.config.CacheConfig;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.mvp.model.local.NewsStore;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;
import com.belvalin.mvp.ui.main.oye.OyeDataLoader;
import com.belvalin.network.ActionResult;
import com.belvalin.res.R;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseNewsPresenter extends BasePresenter<NewsListView> {
    public static final String FONT_SIZE_CHANGE_ACTION = "com.belvalin.fontsize.change";
    protected NewsItem lastReadMarker;
    protected String category = "";
    protected boolean isVideoBottomTab;
    protected NewsDataManager newsCache = null;
    protected volatile AtomicBoolean loading = new AtomicBoolean(false);
    BroadcastReceiver fontSizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFontSizeChanged();
        }
    };
    /**
     * Set once the placeholders are added; nothing in this class resets it, so
     * showPlaceHolderItems adds them at most once per presenter.
     */
    public boolean isPlaceHolderShowed = false;
    /**
     * While false, removeExistNews keeps incoming items even when they equal ones already shown.
     */
    protected boolean removeDuplicates = false;
    protected boolean isLocalNews = false;
    protected CacheConfig cacheConfig = CacheConfig.getInstance();
    private OyeDataLoader asyncLoader = new OyeDataLoader();

    /**
     * The index is fixed when the request is made, not when it completes. The loaded item takes
     * the sort time, priority, category and itemType of the item it replaces. A null result inserts
     * nothing.
     */
    private void insertNewsAt(final int position, final NewsItem newsItem) {
        // indexOf relies on NewsItem equality, so an equal item already in the list is replaced in
        // place rather than inserted a second time.
        asyncLoader.load(newsItem, position, new NewsItemCallback() {
            @Override
            public void onComplete(ActionResult result, NewsItem data) {
                if(!isAttached()) {
                    return;
                }

                if(data != null) {
                    data.sortTime = newsItem.sortTime;
                    data.priority = newsItem.priority;
                    data.category = newsItem.category;
                    data.itemType = newsItem.itemType;
                    data.readTag = newsItem.readTag;
                    // A card shown from the store (a later launch) gives way to its fresh copy there.
                    int shown = getNewsAdapter().getDataSet().indexOf(data);
                    if (shown >= 0) {
                        getNewsAdapter().getDataSet().set(shown, data);
                        getNewsAdapter().notifyItemChanged(shown);
                    } else {
                        // Cards load in any order: an index past the end goes to the end.
                        int at = Math.min(position, getNewsAdapter().getDataSet().size());
                        getNewsAdapter().getDataSet().add(at, data);
                        getNewsAdapter().notifyItemInserted(at);
                    }
                    // The loaded item is saved to the cache whether it replaced a shown item or
                    // was inserted.
                    newsCache.save(data);
                }
            }
        });
    }

    /**
     * An empty category keeps everything. Null entries are kept, and every other item whose
     * category differs from the presenter's category is removed in place.
     */
    private void filterByCategory(List<NewsItem> newsItems) {
        if (newsItems == null || newsItems.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(category)) {
            return;
        }
        for (Iterator<NewsItem> it = newsItems.iterator(); it.hasNext(); ) {
            NewsItem news = it.next();
            if (news == null) {
                continue;
            }

            // Every non-null item has to carry a non-null category, since equals is called on it.
            if(!news.category.equals(category)) {
                it.remove();
            }
        }
    }

    protected NewsDataManager createCache() {
        return NewsDataManager.getInstance();
    }

    /**
     * The list is refreshed only when the first adapter item is visible. Otherwise the unread
     * count is the size of the incoming list after addNewsToHead has filtered it in place: 10
     * incoming items with 3 from another category give 7.
     */
    protected void prependNews(List<NewsItem> newsItems) {
        if (ListUtils.isEmpty(newsItems) || getView() == null) {
            return;
        }

        addNewsToHead(newsItems);
        NewsItem topItem = (NewsItem) getView().getAdapter().getFirstItem();
        if (topItem != null && topItem.visible) {
            getView().refreshList();
        } else {
            getView().setUnreadCount(newsItems.size());
        }
    }

    /**
     * Removes every copy of the marker and, when items remain, puts one back at index 0, so the
     * head insertion that follows lands above it. Nothing moves when newCount is 0.
     */
    protected void moveLastReadMarker(List<NewsItem> dataSet, int newCount) {
        if (newCount > 0) {
            NewsItem marker = getLastReadMarker();
            while (dataSet.contains(marker)) {
                dataSet.remove(marker);
            }

            if (dataSet.size() > 0) {
                dataSet.add(0, marker);
            }
        }
    }

    /**
     * Example: with 8 items shown and append true, an async item at index 2 of the incoming list
     * is requested for position 10. Positions count the original list, because position advances
     * even after a removal. An empty category returns before any item is taken out.
     */
    protected void insertAsyncItems(List<NewsItem> items, boolean append) {
        if (items == null || items.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(category)) {
            return;
        }

        int count = getNewsAdapter().getItemCount();
        int position =0;
        for (Iterator<NewsItem> it = items.iterator(); it.hasNext(); ) {
            NewsItem newsItem = it.next();
            boolean isAsync = newsItem != null && newsItem.extras.getBoolean("async");
            if(isAsync) {
                it.remove();
                insertNewsAt(append ? (count + position) : position, newsItem);
            }

            position ++;
        }
    }

    /**
     * Filtering and duplicate removal change newsItems in place before its size drives the marker
     * move. After the insertion, the marker is removed again when the list now begins with an
     * itemType 4 item, so the marker is not left at the very top.
     */
    public void addNewsToHead(List<NewsItem> newsItems) {
        if (getView() == null) {
            return;
        }

        if (newsItems == null) {
            return;
        }

        filterByCategory(newsItems);
        NewsListAdapter adapter = getView().getAdapter();
        List<NewsItem> existNews = adapter.getDataSet();
        removeExistNews(newsItems, existNews);
        if (hasExistingNews(existNews.size())) {
            moveLastReadMarker(existNews, newsItems.size());
        }

        adapter.addItemsToHead(newsItems);
        if (existNews.size() > 0 && existNews.get(0).itemType == 4) {
            existNews.remove(getLastReadMarker());
        }
    }

    /**
     * Uses the same filtering as addNewsToHead, but the items go to the tail and the last-read
     * marker stays where it is.
     */
    public void appendNews(List<NewsItem> newsItems) {
        if (getView() == null) {
            return;
        }

        if (getView().getAdapter() == null) {
            return;
        }

        filterByCategory(newsItems);
        NewsListAdapter adapter = getView().getAdapter();
        List<NewsItem> existNews = adapter.getDataSet();
        removeExistNews(newsItems, existNews);
        adapter.addItems(newsItems);
    }

    /**
     * The cache comes from createCache, which a subclass can override; the receiver stays
     * registered until detach.
     */
    @Override
    public void attach(Context context, NewsListView view) {
        super.attach(context, view);
        newsCache = createCache();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(fontSizeReceiver, new IntentFilter(FONT_SIZE_CHANGE_ACTION));
    }

    protected NewsListAdapter getNewsAdapter() {
        if (getView() == null) {
            return null;
        }

        return getView().getAdapter();
    }

    /**
     * Nothing is written when caching is disabled in CacheConfig or the list is null or empty;
     * otherwise the items are inserted one at a time.
     */
    protected void saveToCache(List<NewsItem> newsItems) {
        if (!cacheConfig.isEnabled() || !ListUtils.isNotEmpty(newsItems)) {
            return;
        }

        for (NewsItem newsItem : newsItems) {
            newsCache.insert(newsItem);
        }
    }

    /**
     * The fallback list is immutable, so callers must not add to it when no view is attached.
     */
    protected List<NewsItem> getDataSet() {
        if (getNewsAdapter() != null) {
            return getNewsAdapter().getDataSet();
        }

        return Collections.emptyList();
    }

    /**
     * Head insertions move the marker only when this returns true for the current item count.
     */
    protected boolean hasExistingNews(int count) {
        return count > 0;
    }

    public void clearPlaceHolderItems() {
        NewsListAdapter adapter = getNewsAdapter();
        if (adapter != null) {
            adapter.removePlaceholder();
        }
    }

    /**
     * One marker instance is reused, so contains and remove on the list can find it; its fields
     * are rewritten and its title is read from resources on every call.
     */
    protected NewsItem getLastReadMarker() {
        if (lastReadMarker == null) {
            lastReadMarker = NewsItem.create();
        }
        lastReadMarker.title = getString(R.string.last_read_position);
        lastReadMarker.newsId = "no-id-mark";
        lastReadMarker.itemType = 4;
        return lastReadMarker;
    }

    public void deleteAfterReport(NewsItem news) {
        deleteNewsFromCache(news);
        // Bookmarked items are also removed from NewsStore, in addition to the cache.
        if (news.bookmarked) {
            NewsStore.getInstance()
                     .delete("id=?", new String[]{news.newsId});
        }
    }

    public void deleteNewsFromCache(NewsItem news) {
        newsCache.delete("id=?", new String[]{news.newsId});
    }

    @Override
    public void detach() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(fontSizeReceiver);
        super.detach();
    }

    /**
     * Rebinds every row so that text takes the new size; an attached view is required.
     */
    void onFontSizeChanged() {
        getView().getAdapter().notifyDataSetChanged();
    }

    /**
     * removeAll uses NewsItem equality: incoming [A, B, C] with B already shown leaves [A, C].
     */
    public void removeExistNews(List<NewsItem> result, List<NewsItem> currentItems) {
        if(currentItems == null || result == null) {
            return;
        }
        if (removeDuplicates) {
            result.removeAll(currentItems);
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIsVideoBottomTab(boolean videoBottomTab) {
        this.isVideoBottomTab = videoBottomTab;
    }

    public void setLocalNews(boolean localNews) {
        isLocalNews = localNews;
    }

    /**
     * Six placeholders are added only when the adapter holds nothing but its headers, for example
     * a count of 1 with 1 header.
     */
    public void showPlaceHolderItems() {
        if (isPlaceHolderShowed) {
            return;
        }

        NewsListAdapter adapter = getNewsAdapter();
        if (adapter != null && adapter.getItemCount() == adapter.getHeaderCount()) {
            List<NewsItem> placeholders = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                placeholders.add(NewsItem.createPlaceholder());
            }
            adapter.addItems(placeholders);
            isPlaceHolderShowed = true;
        }
    }

    /**
     * Only items whose refreshKey matches and whose content is not empty take the new selected
     * flag and are saved. Every row is then redrawn even when none matched, and each item must
     * have a non-null refreshKey.
     */
    public void updateMediaState(MediaStateEvent mediaEvent) {
        if (TextUtils.isEmpty(mediaEvent.refreshKey)) {
            return;
        }

        if (getView().getAdapter() == null) {
            return;
        }

        List<NewsItem> list = getView().getAdapter()
                                 .getDataSet();
        for (NewsItem item : list) {
            if (item.refreshKey.equals(mediaEvent.refreshKey)) {
                if (!TextUtils.isEmpty(item.getContent())) {
                    item.selected = mediaEvent.selected;
                    newsCache.save(item);
                }
            }
        }

        getView().getAdapter()
           .notifyDataSetChanged();
    }
}
