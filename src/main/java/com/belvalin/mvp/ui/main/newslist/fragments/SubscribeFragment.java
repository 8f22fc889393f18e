/*
 * Shows the user's followed media sources in a vertical list with pull-to-refresh and paging,
 * above a horizontal strip of source icons, and swaps in a "nothing followed" panel when the list
 * is empty. On view setup, loadSubscribedMedia fills an empty list with placeholder rows and asks
 * the presenter for the stored list. It shows that list if it is non-empty, then always starts a
 * page-1 fetch, whose result comes back through onMediaListLoaded or onMediaListEmpty. refresh,
 * loadMore and those callbacks share currentPage and isRefreshing: a refresh resets the page to 1
 * and, on success, replaces the rows and rewrites the stored copy, while each non-empty page moves
 * currentPage on. EventBus events reload on a city change and add, remove or reload rows when
 * follows change; the registration made in initViews is undone in onDestroyView.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.irecyclerview.XRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.belvalin.adapters.mixed.MediaAdapter;
import com.belvalin.adapters.mixed.SubscribeMediaAdapter;
import com.belvalin.beans.NewsMedia;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.core.events.ConfigChangedEvent;
import com.belvalin.core.events.MediaFollowEvent;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.BaseFragment;
import com.belvalin.mvp.ui.subscribe.AddSourceActivity;
import com.belvalin.mvp.ui.subscribe.MediaDetailActivity;
import com.belvalin.mvp.ui.subscribe.views.MediaListView;
import com.belvalin.mvp.ui.subscribe.presenters.MediaListPresenter;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.click.ClickUtils;
import com.belvalin.widgets.image.LoadingImageView;
import com.belvalin.widgets.layoutmanager.FixedLinearLayoutManager;
import com.belvalin.widgets.ptr.BelvaLinHeaderView;
import com.belvalin.widgets.ptr.pulse.BelvaLinFooter;
import com.simple.database.listeners.DataListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubscribeFragment extends BaseFragment implements MediaListView {

    /**
     * Created in initViews before anything asks it for data, and detached in onDestroyView.
     */
    private MediaListPresenter mediaPresenter;
    private LoadingImageView loadingImageView;
    public XRecyclerView newsRecyclerView;
    /**
     * Can hold placeholder rows until the first real page arrives; hasPlaceholderItem tells them
     * apart.
     */
    public SubscribeMediaAdapter mediaAdapter;
    private RecyclerView iconRecyclerView;
    /**
     * Mirrors only the most recently loaded page, because each successful load clears it and then
     * adds that page.
     */
    private MediaAdapter iconAdapter;
    /**
     * Shown in place of newsRecyclerView whenever nothing is followed; refreshIfEmpty reads its
     * visibility.
     */
    public View noDataLayout;

    protected TextView subscribedTextView;
    protected ImageView noSubscribeImageView;
    protected TextView noMediaTextView;
    protected View addSourceButton;

    /**
     * Any callbacks still queued on this main-thread handler are dropped in onDestroy.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True when the pending fetch came from refresh and false when it came from loadMore;
     * onMediaListLoaded uses it to decide between replacing and appending rows.
     */
    private boolean isRefreshing;
    /**
     * Set only by refreshIfEmpty and cleared by either presenter callback, so repeated
     * refreshIfEmpty calls start one request at a time.
     */
    private boolean isRequesting;

    /**
     * The next page to request. Example: refresh sets 1, a non-empty page 1 raises it to 2, and
     * the next loadMore asks for page 2.
     */
    private int currentPage;

    View.OnClickListener addSourceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(), AddSourceActivity.class));
        }
    };

    private void openMediaDetail(NewsMedia media) {
        // isFastClick filters rapid repeated taps, so a double tap opens one detail screen and
        // tracks one event.
        if (!ClickUtils.isFastClick()) {
            Analytics.trackEvent("following");
            Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
            intent.putExtra("subscribe_bean", media);
            startActivity(intent);
        }
    }

    private void refreshAfterCityChange(String cityName) {

        // A null or empty city name leaves the current list untouched.
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        refreshConfig();
        subscribedTextView.setText(AppResources.Strings.following);
        // Both lists are cleared first, so loadSubscribedMedia finds an empty adapter and shows
        // placeholder rows while the new data loads.
        mediaAdapter.clear();
        iconAdapter.clear();
        loadSubscribedMedia();
    }

    public static SubscribeFragment newInstance() {

        return new SubscribeFragment();
    }

    private void setupIconList() {

        // Must run after initAdapter and after addSourceButton and subscribedTextView are found,
        // because updateIconVisibility at the end reads all three.
        iconRecyclerView = (RecyclerView) findView(AppResources.IdRes.icon_recyclerview);
        iconRecyclerView.setLayoutManager(new FixedLinearLayoutManager(getActivity(), OrientationHelper.HORIZONTAL, false));
        iconAdapter = new MediaAdapter();
        iconRecyclerView.setAdapter(iconAdapter);
        iconAdapter.setOnItemClickListener(new ItemClickListener<NewsMedia>() {
            @Override
            public void onClick(NewsMedia bean) {
                openMediaDetail(bean);
            }
        });
        updateIconVisibility();
    }

    /**
     * @return true if the data is already shown, otherwise return false
     */
    private boolean ensureDataShown() {
        // The list is always shown and the empty panel hidden; placeholder rows are added only
        // when the adapter has no rows at all.
        noDataLayout.setVisibility(View.GONE);
        newsRecyclerView.setVisibility(View.VISIBLE);

        if (mediaAdapter != null && mediaAdapter.getDataSet().size() <= 0) {
            addPlaceholderItems();
            return false;
        }
        return true;
    }

    // Fills the empty list with placeholder rows until real data arrives.
    private void addPlaceholderItems() {
        List<NewsMedia> mediaList = new ArrayList<>();
        // Six rows roughly fill one screen while the first load is pending.
        int placeholderCount = 6;
        for (int i = 0; i < placeholderCount; i++) {
            mediaList.add(NewsMedia.createPlaceholder());
        }
        mediaAdapter.addItems(mediaList);
    }

    private void initPresenter() {
        mediaPresenter = new MediaListPresenter();
        mediaPresenter.attach(getActivity(), this);
    }

    private void updateIconVisibility() {
        // Example: with real rows the padding is 12dp and the strip and add button show; with only
        // placeholders the padding is 12dp but both stay hidden; with no rows the padding grows to
        // 20dp and both stay hidden.
        boolean hasData = hasData();
        int padding = DisplayUtils.dpToPx(
                getActivity(), hasData ? 12.0F : 20.0F);
        int visibility = (hasData && !mediaAdapter.hasPlaceholderItem()) ? View.VISIBLE : View.GONE;
        iconRecyclerView.setVisibility(visibility);
        addSourceButton.setVisibility(visibility);
        subscribedTextView.setPadding(padding, padding, padding, padding);
    }

    private void updateEmptyView() {
        // Placeholder rows count as data here, so a list holding only placeholders keeps the list
        // visible.
        if (mediaAdapter.getDataSet().size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            newsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            newsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.Layouts.subscribe_origin_layout;
    }

    @Override
    public void onMediaListLoaded(List<NewsMedia> mediaList) {
        // The refresh and load-more indicators are stopped before any early return, so neither
        // keeps spinning.
        newsRecyclerView.setRefreshing(false);
        hideLoading();
        isRequesting = false;
        // Placeholders are dropped before real rows arrive, so the two kinds never mix in one
        // list.
        if (mediaAdapter.hasPlaceholderItem()) {
            mediaAdapter.clear();
        }
        newsRecyclerView.loadMoreComplete();
        noDataLayout.setVisibility(View.GONE);
        newsRecyclerView.setVisibility(View.VISIBLE);
        // The empty panel needs all three conditions: page 1, a null result and no rows left. A
        // non-null empty list instead falls through and only disables load-more.
        if (currentPage == 1 && mediaList == null && mediaAdapter.getDataSet().size() <= 0) {
            showNoFollow();
            return;
        }

        if (mediaList != null && mediaList.size() > 0) {
            // A refresh turns load-more back on, because an earlier short page may have switched
            // it off. It also clears the rows, so page 1 replaces the list instead of appending to
            // it.
            if (isRefreshing) {
                newsRecyclerView.setLoadMoreEnabled(true);
                mediaAdapter.clear();
            }
            mediaAdapter.addItems(mediaList);
            currentPage++;
            // The stored copy is rewritten only after a refresh, when the adapter holds just page
            // 1, so paged-in rows are never saved.
            if (isRefreshing) {
                mediaPresenter.clearMediaList();
                mediaPresenter.saveAllMediaList(mediaAdapter.getDataSet());
            }
            iconAdapter.clear();
            iconAdapter.addItems(mediaList);
            updateIconVisibility();
        } else {
            // A null or empty page means there is nothing further to load, so load-more is
            // switched off until the next refresh.
            newsRecyclerView.setLoadMoreEnabled(false);
        }
    }

    @Override
    protected void initViews() {
        // The presenter has to exist before loadSubscribedMedia runs at the end of this method,
        // and the EventBus registration made here is undone in onDestroyView.
        initPresenter();
        EventBus.getDefault().register(this);
        subscribedTextView = (TextView) findView(AppResources.IdRes.subscribed_tv);
        loadingImageView = (LoadingImageView) findView(AppResources.IdRes.news_loading_imgview);
        loadingImageView.setImageResource(AppResources.Drawables.belvalin_loading);
        newsRecyclerView = (XRecyclerView) findView(AppResources.IdRes.news_recycler_view);
        newsRecyclerView.setVisibility(View.VISIBLE);
        FixedLinearLayoutManager layoutManager = new FixedLinearLayoutManager(getActivity());
        newsRecyclerView.setLayoutManager(layoutManager);
        newsRecyclerView.setRefreshEnabled(true);
        newsRecyclerView.setLoadMoreEnabled(true);
        newsRecyclerView.setHasFixedSize(true);
        newsRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        newsRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        newsRecyclerView.setRefreshHeaderView(new BelvaLinHeaderView(getActivity()));
        newsRecyclerView.setLoadMoreFooterView(new BelvaLinFooter(getActivity()));

        initAdapter();

        noDataLayout = findView(AppResources.IdRes.no_data_layout);
        noDataLayout.setVisibility(View.GONE);
        noSubscribeImageView = (ImageView) findView(AppResources.IdRes.no_subscribe_iv);
        noSubscribeImageView.setOnClickListener(addSourceClickListener);
        noMediaTextView = (TextView) findView(AppResources.IdRes.no_media_tv);

        addSourceButton = findView(AppResources.IdRes.add_source_right_btn);
        addSourceButton.setOnClickListener(addSourceClickListener);

        setupIconList();
        loadSubscribedMedia();
    }

    protected void loadSubscribedMedia() {
        // Example: on first start with an empty stored list, six placeholders show until the
        // page-1 fetch answers. A non-empty stored list replaces them at once, and the fetch then
        // refreshes the rows.
        ensureDataShown();
        mediaPresenter.getAllMediaList(new DataListener<List<NewsMedia>>() {
            @Override
            public void onDataLoaded(List<NewsMedia> mediaList) {
                if (mediaList != null && mediaList.size() > 0) {
                    onMediaListLoaded(mediaList);
                }
                // Runs whether or not stored data existed, so the network result always follows
                // the stored one.
                refresh();
            }
        });
    }

    /**
     * setup the list adapter
     */
    protected void initAdapter() {
        // Taps on rows go through openMediaDetail, the same path as taps on the icon strip.
        mediaAdapter = new SubscribeMediaAdapter();
        mediaAdapter.setMediaListener(new SubscribeMediaAdapter.MediaSelectListener() {
            @Override
            public void onMediaSelected(NewsMedia mediaBean) {
                openMediaDetail(mediaBean);
            }
        });
        newsRecyclerView.setAdapter(mediaAdapter);
    }

    protected void loadMore() {
        // currentPage already points to the next page, so no increment happens here.
        isRefreshing = false;
        mediaPresenter.fetchSubscribedMediaList(currentPage);
    }

    public void refresh() {
        // currentPage is reset to 1 before the fetch, so a successful result replaces the list
        // instead of appending to it.
        isRefreshing = true;
        currentPage = 1;
        mediaPresenter.fetchSubscribedMediaList(currentPage);
    }

    public void refreshIfEmpty() {
        // Nothing is requested while an earlier refreshIfEmpty request is pending or while the
        // no-follow panel is visible.
        if (!isRequesting && noDataLayout.getVisibility() != View.VISIBLE) {
            isRequesting = true;
            refresh();
        }
    }

    @Override
    public void onMediaListEmpty() {
        // Both indicators are stopped first, as in onMediaListLoaded, and isRequesting is cleared
        // last so refreshIfEmpty can run again.
        hideLoading();
        newsRecyclerView.setRefreshing(false);
        newsRecyclerView.loadMoreComplete();
        // Nothing followed: the shown rows and the stored copy are dropped, so the next start has no
        // stored rows.
        mediaAdapter.clear();
        mediaPresenter.clearMediaList();
        showNoFollow();
        isRequesting = false;
    }

    public void showNoFollow() {
        // Clearing the icon strip lets updateIconVisibility hide the strip and add button and
        // widen the padding when the main list is empty too.
        newsRecyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noMediaTextView.setText(AppResources.Strings.no_follow_yet);
        iconAdapter.clear();
        updateIconVisibility();
    }

    protected boolean hasData() {
        // Placeholder rows count, and a null adapter means no data.
        return mediaAdapter != null && mediaAdapter.getDataSet().size() > 0;
    }

    public void showLoading() {
        if (loadingImageView != null) {
            loadingImageView.startLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no event reaches the fragment after its presenter is detached.
        EventBus.getDefault().unregister(this);
        mediaPresenter.detach();
        super.onDestroyView();
    }

    public void onEventMainThread(ConfigChangedEvent event) {
        // Only type 1 is handled, passing event.value as the city name; every other type is
        // ignored.
        switch (event.type) {

            case 1:
                refreshAfterCityChange(event.value);
                break;
        }
    }

    public void onEventMainThread(MediaFollowEvent event) {
        // Type 1 reloads from page 1, type 2 puts event.media at the top, and type 3 removes it. A
        // null media returns before the empty view is updated, and updating it after a removal
        // shows the empty panel once the last row is gone.
        switch (event.type) {
            case 1:
                refresh();
                break;
            case 2:
                if (event.media != null) {
                    mediaAdapter.addItemToHead(event.media);
                } else {
                    return;
                }
                updateEmptyView();
                break;
            case 3:
                if (event.media != null) {
                    mediaAdapter.remove(event.media);

                } else {
                    return;

                }
                updateEmptyView();
                break;
            default:
                break;
        }
    }

    public void hideLoading() {
        // A null view means initViews has not run yet, so there is nothing to stop.
        if (loadingImageView != null) {
            loadingImageView.stopLoading();
        }
    }
}
