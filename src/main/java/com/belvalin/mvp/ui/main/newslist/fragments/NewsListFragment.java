/*
 * Shows one news category on top of BaseNewsListFragment, using a NewsListPresenter for all
 * loading. The category comes from the arguments in onCreateView, and the time until onDestroyView
 * is recorded in seconds. Refreshes, older-news loads and category switches go through the
 * presenter, and isLoading and refreshLocked block overlapping work. A scroll listener posts
 * message 456 after 3 s of idle while the go-to-top button shows, and forwards other scrolls to
 * the presenter. Item taps are routed by their refreshed item type.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.beans.NewsItem;
import com.belvalin.bus.AppEventBus;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.mvp.ui.main.newslist.presenter2.NewsListPresenter;
import com.belvalin.mvp.ui.main.newslist.utils.navigation.NewsNavigator;
import com.belvalin.mvp.ui.main.oye.OyeWeatherUpdater;
import com.belvalin.offline.OfflineManager;
import com.belvalin.res.AppResources;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.events.model.TabSelectedEvent;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.ReadDurationTracker;
import com.belvalin.utils.toast.ToastUtils;

import de.greenrobot.event.EventBus;

public class NewsListFragment extends BaseNewsListFragment {

    /**
     * Subclasses set it; syncLocalState passes it to presenter.showNews.
     */
    protected boolean pendingRefresh = false;
    /**
     * Set by loadCategoryNews and cleared only in onRefreshComplete, so a second category load is
     * refused until that refresh completes.
     */
    private boolean isLoading = false;
    private long startTime;
    private OyeWeatherUpdater weatherUpdater = new OyeWeatherUpdater();

    /**
     * Posts message 456 after 3000 ms; the scroll listener removes it whenever the list leaves the
     * idle state.
     */
    private void scheduleDelayedMessage() {
        fragmentHandler.sendMessageDelayed(fragmentHandler.obtainMessage(456), 3000);
    }

    /**
     * Proceeds when there is a network or offline mode is on; otherwise it shows the tip for -1
     * and refuses.
     */
    private boolean checkNetworkOrOffline() {
        if (presenter.hasNetwork() || OfflineManager.getInstance().isOffline()) {
            return true;
        }
        showTip(getTipText(-1));
        return false;
    }

    /**
     * Falls back to an empty string when there are no arguments or no "category" key.
     */
    protected String getCategory() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getString("category", "");
        }
        return "";
    }

    @Override
    public void refreshNews() {
        // The parent's refresh steps run first, then the current category is fetched from the
        // server.
        super.refreshNews();
        getNewsPresenter().fetchNewsFromServer(category);
    }

    public void loadOfflineNews() {
        getNewsPresenter().loadOfflineNewsManually();
    }

    /**
     * Shows the refreshing indicator, marks the refresh as tap-triggered and scrolls to the top.
     */
    protected void onLastReadTapped() {
        recyclerView.setRefreshing(true);
        getNewsPresenter().setTapRefresh(true);
        gotoTop();
    }

    protected NewsListPresenter getNewsPresenter() {
        return (NewsListPresenter) presenter;
    }

    @Override
    protected void openNewsItem(NewsItem item) {
        if (item == null)
            return;

        // Type 4 triggers a refresh, 17 opens the installer, 30 opens the special topic, and any
        // other type opens the detail page.
        if (item.getRefreshedItemType() == 4) {
            onLastReadTapped();

        } else if (item.getRefreshedItemType() == 17) {
            NewsNavigator.launchInstaller(getActivity(), item);

        } else if (item.getRefreshedItemType() == 30) {
            NewsNavigator.openSpecialTopic(getActivity(), item);

        } else {
            openNewsDetail(item);
        }

    }

    @Override
    protected boolean isDifferentCategory(NewsUpdateEvent listEvent) {
        // Never treats an update event as belonging to another category.
        return false;
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle with the button visible schedules the message; any other state, or idle
                // without the button, cancels it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && gotoTopButton.isShown()) {
                    scheduleDelayedMessage();
                } else {
                    fragmentHandler.removeMessages(456);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // refreshLocked is set while older news loads, which stops scroll forwarding to
                // the presenter.
                if (refreshLocked || recyclerView == null) {
                    return;
                }

                getNewsPresenter().onScrolled(recyclerView, dx, dy);

            }
        });
    }

    @Override
    protected void createPresenter() {
        presenter = new NewsListPresenter();
    }

    @Override
    protected void syncLocalState() {
        super.syncLocalState();
        // Shows the category's news, telling the presenter whether a refresh is pending.
        getNewsPresenter().showNews(category, pendingRefresh);
    }

    /**
     * Hook for subclasses; LocalNewsFragment replaces the category with the city name.
     */
    protected void fetchNews(String category) {
        getNewsPresenter().fetchNewsFromServer(category);
    }

    public void loadCategoryNews(String category) {
        // Ignored without a list, during a refresh or while a load is in flight; the network check
        // comes next.
        if (recyclerView == null || recyclerView.isRefreshing() || isLoading) {
            return;
        }
        if (!checkNetworkOrOffline()) {
            return;
        }
        prepareListView();
        // Set before fetching and cleared only by onRefreshComplete.
        isLoading = true;

        gotoTop();
        stopLoading();
        fetchNews(category);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        Context context = getActivity().getApplicationContext();
        if (DisplayUtils.isNetworkAvailable(context)) {
            // Locks scroll forwarding during the older-news load. Without a network it shows a
            // toast and calls onLoadFinished, so the load-more state still ends.
            refreshLocked = true;
            getNewsPresenter().loadOlderNews(category);
        } else {
            ToastUtils.show(getActivity(), AppResources.StringRes.no_network);
            onLoadFinished();
        }
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        AppEventBus.getInstance().notifyChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Category is set before super so the view setup can use it; startTime starts the
        // read-duration clock.
        category = getCategory();
        startTime = System.currentTimeMillis();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        long stopTime = System.currentTimeMillis();
        // Integer division truncates, so 125,900 ms is recorded as 125 seconds.
        ReadDurationTracker.record(category, (int) ((stopTime - startTime) / 1000));
        super.onDestroyView();
    }


    public void onEventMainThread(CityChangedEvent cityChangedEvent) {
        // City events go to the weather updater along with the adapter and list; LocalNewsFragment
        // overrides this.
        weatherUpdater.onWeatherEvent(cityChangedEvent, adapter, recyclerView);
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        // Ends the isLoading block set by loadCategoryNews, then notifies listeners and posts a
        // tab-selected event with 2.
        isLoading = false;
        AppEventBus.getInstance().notifyChanged();
        EventBus.getDefault().post(TabSelectedEvent.of(2));
    }


}
