/*
 * Places native ads into the list shown by a NewsListView. requestNativeAd picks the first visible
 * item, uses the primary loader when that item needs a refresh and the secondary loader otherwise,
 * and records whether to place the result from the end. onLoadNativeAd then inserts the ad after
 * the first suitable item. Both loaders are built on attach, rebuilt on an AdRefreshEvent of type
 * 1 and destroyed on detach, and the EventBus registration follows the same attach and detach
 * steps.
 */
package com.belvalin.mvp.ui.main.newslist.presenter2;

import android.content.Context;

import com.belvalin.ad.listener.NativeAdListener;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.ad.manager.NativeAdLoader;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.AdRefreshEvent;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class ListAdPresenter extends BasePresenter<NewsListView> implements NativeAdListener {
    private NativeAdLoader primaryAdLoader;
    private NativeAdLoader secondaryAdLoader;
    /**
     * Written by each request and read when an ad arrives, so with two requests in flight the
     * later one decides where both ads go.
     */
    boolean loadFromEnd = false;

    @Override
    public void attach(Context context, NewsListView view) {
        super.attach(context, view);
        EventBus.getDefault()
                 .register(this);
        primaryAdLoader = NativeAdLoader.createPrimary(context, this);
        secondaryAdLoader = NativeAdLoader.createSecondary(context, this);
    }

    @Override
    public void detach() {
        super.detach();
        EventBus.getDefault()
                 .unregister(this);
        primaryAdLoader.destroy();
        secondaryAdLoader.destroy();
    }

    public void onEventMainThread(AdRefreshEvent event) {
        // The old loaders are destroyed before new ones replace them; other event types are
        // ignored.
        switch (event.type) {
            case 1:
                if (primaryAdLoader != null) {
                    primaryAdLoader.destroy();
                }

                if (secondaryAdLoader != null) {
                    secondaryAdLoader.destroy();
                }
                primaryAdLoader = NativeAdLoader.createPrimary(getContext(), this);
                secondaryAdLoader = NativeAdLoader.createSecondary(getContext(), this);
                break;
        }
    }

    @Override
    public void onLoadNativeAd(NewsItem ad, BaseAdLoader adLoader) {
        // No ad goes in while placeholders are shown or once the ad is already in the list, and
        // the item it follows is marked disabled.
        if (getView() == null) {
            return;
        }

        if (getView().getAdapter() == null) {
            return;
        }

        if (getView().getAdapter()
               .hasPlaceholder()) {
            return;
        }

        List<NewsItem> newsItems = getView().getAdapter()
                                      .getDataSet();

        // Scanning from the end runs down to index 1: with 5 items where only 0 and 3 are visible,
        // the ad goes in at index 4.
        if (loadFromEnd) {
            for (int i = newsItems.size() - 1; i > 0; i--) {
                NewsItem item = newsItems.get(i);
                if (item.isVisibleItem() && !newsItems.contains(ad)) {
                    insertAdAfter(newsItems, item, i, ad);
                    return;
                }
            }
        } else {
            // Scanning from the start, with visible items at 0 and 3, the ad goes in at index 1.
            for (int i = 0; i < newsItems.size(); i++) {
                NewsItem item = newsItems.get(i);
                if (item.isVisibleItem() && !newsItems.contains(ad)) {
                    insertAdAfter(newsItems, item, i, ad);
                    return;
                }
            }
        }
    }

    private int findFirstAdPosition(List<NewsItem> newsItems) {
        for (int i = 0; i < newsItems.size(); i++) {
            NewsItem item = newsItems.get(i);
            if (item.isVisibleItem()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The ad is requested with the item's page title and its refresh flag.
     */
    private void requestAd(String placementId, NewsItem item, boolean loadFromEnd) {
        NativeAdLoader nativeAdLoader = item.needsRefresh
                                        ? primaryAdLoader
                                        : secondaryAdLoader;
        this.loadFromEnd = loadFromEnd;

        nativeAdLoader.load(item.pageTitle,
                         placementId,
                         item.needsRefresh);
    }

    /**
     * Only the single inserted row is announced, so the rows around it keep their state.
     */
    private void insertAdAfter(List<NewsItem> newsItems, NewsItem item, int position, NewsItem ad) {
        item.disabled = true;
        newsItems.add(position + 1, ad);
        getView().getAdapter().notifyItemRangeInserted(position + 1,
                                                         1);
    }

    public void requestNativeAd(String placementId, List<NewsItem> newsItems, boolean loadFromEnd) {
        int index = findFirstAdPosition(newsItems);
        if (index != -1) {
            this.requestAd(placementId, newsItems.get(index), loadFromEnd);
        }
    }

    /**
     * Only the first two visible indexes are kept; later visible items are scanned but skipped.
     */
    private List<Integer> findAdPositions(List<NewsItem> newsItems) {
        List<Integer> indexes = new LinkedList<>();
        for (int i = 0; i < newsItems.size(); i++) {
            NewsItem item = newsItems.get(i);
            if (item.isVisibleItem() && indexes.size() < 2) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    public void requestNativeAdForCacheNews(String placementId, List<NewsItem> newsItems) {
        List<Integer> indexes = findAdPositions(newsItems);
        // positions are collected, but no ad is requested for them
        for (int wantedAdIndex : indexes) {
        }
    }
}
