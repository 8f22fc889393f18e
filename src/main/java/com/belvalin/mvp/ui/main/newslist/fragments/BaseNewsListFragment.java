/*
 * Base Android fragment for a news list: it inflates the layout, builds an XRecyclerView with a
 * pull-to-refresh header and a load-more footer, and wires in a NewsListAdapter and a presenter
 * that a subclass creates. The presenter drives loading through the NewsListView callbacks, such
 * as onRefreshComplete, onLoadFinished and setUnreadCount. The fragment registers on the
 * greenrobot EventBus to patch rows in place and records impressions for visible rows when
 * scrolling stops. A main-looper FragmentHandler plays the count-tip animation and delivers
 * 30-second load timeouts, which are cancelled when results arrive. category must be set before
 * onCreateView, and createPresenter must assign presenter.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.GotoTopButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.aspsine.irecyclerview.XRecyclerView;
import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.adapters.vh.recycler.news.video.cache.VisibleVideoHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.app.AppImageLoader;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsItemTypeResolver;
import com.belvalin.beans.section.NewsSection;
import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.bus.events.ListResetEvent;
import com.belvalin.bus.events.MediaStateEvent;
import com.belvalin.bus.events.NewsEvent;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.bus.events.ScrollEvent;
import com.belvalin.cache.NewsCacheHelper;
import com.belvalin.library.video.DogPlayerView;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.mvp.ui.main.fragments.MainFragmentHelper;
import com.belvalin.mvp.ui.main.newslist.presenter2.BaseNewsPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter2.TouchHelper;
import com.belvalin.mvp.ui.main.newslist.utils.ItemVisibilityHelper;
import com.belvalin.mvp.ui.main.newslist.utils.NewsItemUpdater;
import com.belvalin.mvp.ui.main.newslist.utils.Placeholder;
import com.belvalin.mvp.ui.main.newslist.utils.navigation.NewsNavigator;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.offline.OfflineManager;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.res.AppResources;
import com.belvalin.settings.SettingsHelper;
import com.belvalin.bus.AppEventBus;
import com.belvalin.stats.item.ItemEventFactory;
import com.belvalin.tracking.impression.ImpressionTracker;
import com.belvalin.updates.NewsIdEvent;
import com.belvalin.AppConfig;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.LogUtil;
import com.belvalin.utils.registry.EventRegistry;
import com.belvalin.utils.toast.ToastUtils;
import com.belvalin.widgets.image.LoadingImageView;
import com.belvalin.widgets.layoutmanager.FixedLinearLayoutManager;
import com.belvalin.widgets.ptr.BelvaLinHeaderView;
import com.belvalin.widgets.ptr.pulse.BelvaLinFooter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseNewsListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, NewsListView, NewsItemUpdater.ItemUpdateCallback {

    protected TouchHelper touchHelper = new TouchHelper();
    protected LinearLayoutManager layoutManager;
    protected TextView countTipsView;
    protected View noNewsTipsView;
    protected GotoTopButton gotoTopButton;
    protected XRecyclerView recyclerView;
    protected NewsListAdapter adapter;
    private ViewStub newsStubView;
    protected LoadingImageView loadingImageView;
    protected FragmentHandler fragmentHandler = new FragmentHandler(this);
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected BaseNewsPresenter presenter;
    protected String category = "";
    protected NewsItemUpdater newsListHelper;
    protected boolean refreshLocked = false;
    protected View rootView;
    /**
     * Set when an attach is queued and cleared only in onDestroyView, so at most one delayed
     * attach is scheduled for each view.
     */
    private boolean attachScheduled = false;
    /**
     * Set by a NewsEvent of type 2 so that the next onPause skips stopping video playback; onPause
     * then resets it, so it applies only once.
     */
    private boolean keepPlayer = false;
    /**
     * Cached 1 to 0.1 fade, reused by every tip animation; cancelled and dropped in onDestroyView.
     */
    private ObjectAnimator alphaAnimator;
    private String newsSource;

    /**
     * Schedules the presenter attach only while the adapter still shows placeholders or does not
     * exist yet; a list that already has real items returns without setting the flag. After 10 ms
     * it attaches the presenter if it is not attached and an activity exists, then requests news
     * if placeholders are still showing.
     */
    private void attachPresenterDelayed() {
        if (!attachScheduled) {
            if (adapter != null) {
                if (!adapter.hasPlaceholder()) return;
            }
            attachScheduled = true;
            fragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        if (!presenter.isAttached() && getActivity() != null) {
                            presenter.attach(getActivity(), BaseNewsListFragment.this);
                        }
                    }
                    if (adapter.hasPlaceholder()) {
                        requestNews();
                    }
                }
            }, 10);
        }
    }

    /**
     * Enables and flashes the vertical scroll bar 2 s after the list is built; onStop drops this
     * runnable if the fragment stops first.
     */
    private void scheduleScrollBarShow() {
        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVerticalScrollBarEnabled(true);
                recyclerView.awakenScrollBars();
            }
        }, 2000);
    }

    private boolean isRecCategory() {
        return "rec".equals(category);
    }

    /**
     * Reports impressions only once the list holds real items rather than placeholders, then
     * flushes the app event bus so the reports are sent together.
     */
    protected Runnable visibleItemsChecker = new Runnable() {
        @Override
        public void run() {
            if (!adapter.hasPlaceholder()) {
                reportVisibleItems();
                AppEventBus.getInstance().flush();
            }
        }
    };

    /**
     * Layout positions are shifted down by one to get data indexes, then clamped at 0. For
     * example, visible positions 3 to 7 track items 2 to 6, and a list at positions 0 to 0 checks
     * only item 0. Null items and items that isSpecialItem flags are skipped, and nothing is
     * tracked while the fragment is hidden from the user.
     */
    private void reportVisibleItems() {
        if (layoutManager != null && getUserVisibleHint()) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition() - 1;
            int lastVisible = Math.max(layoutManager.findLastVisibleItemPosition() - 1, 0);
            int index = firstVisible;
            if (index < 0) {
                index = 0;
            }
            for (int i = index; i <= lastVisible; ++i) {
                NewsItem item = (NewsItem) adapter.getItem(i);
                if (item != null) {
                    if (!NewsItemTypeResolver.isSpecialItem(item, false)) {
                        ImpressionTracker.getInstance().track(item, i);
                    }
                }
            }
        }
    }

    private void postScrollEvent() {
        de.greenrobot.event.EventBus.getDefault().post(new ScrollEvent(0));
    }

    /**
     * Stores the event on the adapter and redraws every row, because the adapter decides per row
     * how to use it.
     */
    private void handleStateChange(ActivityResultEvent event) {
        adapter.setLocationEvent(event);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a two-step animation: first alpha goes from its current value to 1 over 300 ms, then
     * the shared animator fades it from 1 to 0.1 over 1800 ms, about 2.1 s in total.
     */
    private AnimatorSet createTipFadeAnimator() {
        ensureAlphaAnimator();
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(countTipsView, "alpha", 1f);
        fadeOutAnim.setDuration(300);
        fadeOutAnim.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.play(alphaAnimator).after(fadeOutAnim);
        return set;
    }

    private void ensureAlphaAnimator() {
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(countTipsView, "alpha", 1f, 0.1f);
            alphaAnimator.setDuration(1800);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
        }
    }

    /**
     * Runs only for the "rec" category (any case) with real items loaded. The loop keeps the last
     * index whose itemType is 36, so only one such item is removed per call.
     */
    private void removeAdItems() {
        if (adapter != null) {
            if (adapter.getDataSet().size() > 0) {
                if (!category.equalsIgnoreCase("rec")) return;
                if (adapter.hasPlaceholder()) return;
                int adItemIndex = -1;
                for (int i = 0; i < adapter.getDataSet().size(); ++i) {
                    NewsItem item = (NewsItem) adapter.getDataSet().get(i);
                    if (item.itemType == 36) {
                        adItemIndex = i;
                    }
                }
                if (adItemIndex != -1) {
                    adapter.getDataSet().remove(adItemIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void showProgress() {
        // Only schedules a visible-item impression check after 50 ms; no progress view is shown
        // here.
        mainHandler.postDelayed(visibleItemsChecker, 50);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, the view may have been created while hidden, so the presenter attach and the
        // impression check run now. When hidden, video playback is stopped for the video and rec
        // categories only.
        if (isVisibleToUser && adapter != null) {
            attachPresenterDelayed();
            fragmentHandler.postDelayed(visibleItemsChecker, 100);
        } else if (!isVisibleToUser) {
            if (adapter != null && (isVideoCategory() || isRecCategory())) {
                VideoAdapterHelper.stopPlayback();
                MainFragmentHelper.release();
            }
        }
    }

    @Override
    public void hideProgress() {
        cacheNewsList();
    }

    /**
     * Uses the raw newsSource field, so nothing is cached until setNewsSource has given a
     * non-empty value, even though getNewsSource would fall back to "main".
     */
    protected void cacheNewsList() {
        if (adapter != null && !TextUtils.isEmpty(newsSource)) {
            NewsCacheHelper.save(adapter.getDataSet(), getNewsSource());
        }
    }

    @Override
    public void scrollListToTop() {
        recyclerView.scrollToPosition(0);
    }

    protected void clearVideoClickListener() {
        DogPlayerView playerView = VideoPreloadManager.getInstance().getPlayerView();
        if (playerView != null) {
            playerView.getPlayerControlsWrapper().setOnControlClickListener((View.OnClickListener) null);
        }
    }

    protected boolean isVideoCategory() {
        return "video".equals(category);
    }

    @Override
    public void onRefresh() {
        refreshNews();
    }

    @Override
    public void refreshNews() {
        if (checkNetwork()) {
            String source = ConnectionPolicy.getInstance().getSource(BelvaLinApp.getAppContext());
            SettingsHelper.update(BelvaLinApp.getAppContext(), source, AppConfig.getInstance().getSetting());
        }
        scheduleLoadTimeout(false);
    }

    @Override
    public void setGotoTopVisibility(int visibility) {
        // onDestroyView and hideGotoTop pass View.GONE, which is 8, so they take the hide() branch.
        if (visibility == View.VISIBLE) {
            gotoTopButton.show();
        } else {
            gotoTopButton.hide();
        }
    }

    /**
     * Fails only when a presenter exists, reports no network and offline mode is off. In that case
     * it shows the "no network" tip (getTipText(-1)) and ends the refresh. With offline mode on, a
     * missing network still passes.
     */
    protected boolean checkNetwork() {
        if (presenter != null && !presenter.hasNetwork()) {
            if (!OfflineManager.getInstance().isOffline()) {
                showTip(getTipText(-1));
                onRefreshComplete();
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike checkNetwork, this ignores offline mode. With a network, it scrolls to the top only
     * when the list is not refreshing and has been scrolled away from the top.
     */
    public void autoRefresh() {
        if (presenter != null && !presenter.hasNetwork()) {
            showTip(getTipText(-1));
            postScrollEvent();
        } else {
            if (recyclerView != null && !recyclerView.isRefreshing() && recyclerView.isAwayFromTop()) {
                gotoTop();
            }
        }
    }

    protected void putNewsExtras(Bundle bundle, NewsItem item) {
        // Writes onto the item itself, not the bundle. list_pos is indexOf, so it is -1 for an
        // item not in the data set, and news_source falls back to "main".
        item.putExtraString("area", "blank");
        bundle.putInt("list_pos", adapter.getDataSet().indexOf(item));
        bundle.putString("news_source", getNewsSource());
    }

    public void stopLoading() {
        recyclerView.stopLoadMore();
    }

    @Override
    public void onLoadFinished() {
        recyclerView.setRefreshing(false);
        recyclerView.loadMoreComplete();
        // Cancels the pending 30 s timeout from scheduleLoadTimeout. It removes both the load-more
        // and the refresh kind.
        fragmentHandler.removeMessages(1111);
        // refreshLocked is released 500 ms later, so a refresh guard that checks it stays closed a
        // moment past the end of the load.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLocked = false;
            }
        }, 500);
        cacheNewsList();
        de.greenrobot.event.EventBus.getDefault().post(new Placeholder());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                // A missing list_pos reads as 0, so with a non-empty list the counts are written
                // to the first row.
                int position = data.getIntExtra("list_pos", 0);
                NewsItem newsItem = NewsDetailHelper.fromIntent(data);

                List<NewsItem> itemList = adapter.getDataSet();

                // Only liked, likeCount and commentCount are copied back. Out-of-range or missing
                // positions are ignored.
                if (position >= 0 && itemList != null && itemList.size() > position) {
                    itemList.get(position).liked = newsItem.liked;
                    itemList.get(position).likeCount = newsItem.likeCount;
                    itemList.get(position).commentCount = newsItem.commentCount;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected int getLayoutId() {
        return AppResources.Layouts.fragment_recyclerview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Registration is paired with the unregister in onDestroyView, so events reach only a
        // fragment that has a live view.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Views and the adapter are built before createPresenter, so a presenter created or
        // attached here already finds them.
        initViews(rootView);
        // Subclasses must assign presenter here; the next two lines use it without a null check.
        createPresenter();
        presenter.setCategory(category);//set category wanted to this presenter instance
        presenter.attach(getActivity(), this);//attach all of used views to this presenter instance
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable and message on both handlers, so nothing queued runs
        // against a destroyed fragment.
        mainHandler.removeCallbacksAndMessages(null);
        fragmentHandler.removeCallbacksAndMessages(null);
        EventRegistry.unregister(this);
    }

    protected void initViews(View rootView) {
        countTipsView = (TextView) rootView.findViewById(AppResources.IdRes.news_count_tips_tv);
        loadingImageView = (LoadingImageView) rootView.findViewById(AppResources.IdRes.news_loading_imgview);
        // Consumes every touch on the root view. Touches reach touchHelper only while the empty
        // tip is visible and no refresh is running; on release, a positive shouldRefresh starts a
        // pull refresh.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (noNewsTipsView.isShown()) {
                    if (!recyclerView.isRefreshing()) {
                        touchHelper.handleTouch(event);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP && touchHelper.shouldRefresh()) {
                    onPullRefresh();
                }
                return true;
            }
        });
        noNewsTipsView = rootView.findViewById(AppResources.IdRes.no_news_tips_tv);
        gotoTopButton = (GotoTopButton) rootView.findViewById(AppResources.IdRes.goto_top_imagebtn);
        gotoTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTop();
            }
        });
        // Must run before initAdapter, which calls setAdapter on the recycler view built here.
        initRecyclerView(rootView);
        initAdapter();
        clearVideoClickListener();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detach();
        }
        // Cancels queued work tied to this view, and clearing attachScheduled lets the next view
        // schedule its own attach.
        fragmentHandler.removeCallbacksAndMessages(null);
        attachScheduled = false;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        AppImageLoader.getInstance().clearMemory();
        // Passes View.GONE, which is 8, so setGotoTopVisibility takes its non-zero branch.
        setGotoTopVisibility(View.GONE);
        if (adapter != null) {
            // Clears the data first so the recycled holders and web view released below are no
            // longer bound to items.
            adapter.clear();
        }
        if (recyclerView != null && recyclerView.getRecycledViewPool() != null) {
            recyclerView.getRecycledViewPool().clear();//remove all cached holder
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (adapter != null) {
            adapter.releaseWebView();//release web view
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the adapter again because onDetach can run without a new view being created, and
        // the adapter outlives the view.
        if (adapter != null) {//release
            adapter.clear();
        }
        LogUtil.log("", "### " + this + ", on detach!");
    }

    /**
     * Only a resumed fragment that is visible to the user reacts, and only to holders whose state
     * is 256.
     */
    public void onEventMainThread(VisibleVideoHolder holder) {
        if (isResumed() && getUserVisibleHint()) {
            if (holder.state == 256) {
                ItemVisibilityHelper.triggerVisibleItem(recyclerView, holder);
            }
        }
    }

    /**
     * The filter item carries only newsId, so both lookups match on it. An event whose id is not
     * in this list changes nothing.
     */
    public void onEventMainThread(NewsIdEvent event) {
        if (event != null && event.isValid()) {
            NewsItem filterItem = NewsItem.create();
            filterItem.newsId = event.newsId;
            NewsItem updateItem = newsListHelper.findItem(filterItem);
            // The index comes from findAndSync, and it is the one used for notifyItemChanged.
            // shareCount is bumped and stored before the row is redrawn.
            int index = newsListHelper.findAndSync(filterItem);
            if (updateItem != null) {
                updateItem.shareCount++;
                NewsDataManager.getInstance().update(updateItem);
                adapter.notifyItemChanged(index);
            }
        }
    }

    public void onEventMainThread(NewsEvent event) {
        // Only type 2 matters; it keeps the player alive through the next onPause.
        if (event.type == 2) {
            keepPlayer = true;
        }
    }

    /**
     * Only type 1 resets the list. The adapter is emptied at once, and after 400 ms the
     * placeholder flag is cleared and the refresh indicator is turned on.
     */
    public void onEventMainThread(ListResetEvent event) {
        if (event.type != 1) return;
        if (adapter != null) {
            adapter.clear();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.isPlaceHolderShowed = false;
                    recyclerView.setRefreshing(true);
                }
            }, 400);
        }
    }

    /**
     * Types 1 and 2 update the adapter's stored state; type 3 removes an item with itemType 36
     * from the rec list. Other types are ignored.
     */
    public void onEventMainThread(ActivityResultEvent event) {
        if (event.type == 1 || event.type == 2) {
            handleStateChange(event);
        } else if (event.type == 3) {
            removeAdItems();
        }
    }

    public void onEventMainThread(NewsUpdateEvent event) {
        if (event.item != null) {
            // Updates whose item category differs from this category are ignored.
            if (isDifferentCategory(event)) return;
            // The presenter is handed over before each update so the helper works with this
            // fragment's current presenter; results come back through onItemChanged and
            // onItemRemoved.
            newsListHelper.setPresenter(presenter);
            newsListHelper.applyUpdate(event, this, getActivity().hashCode());
        }
    }

    public void onEventMainThread(MediaStateEvent event) {
        // Only action 1 is forwarded to the presenter.
        if (event.action != 1) return;
        presenter.updateMediaState(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback keeps running only when a NewsEvent of type 2 arrived since the last pause;
        // MainFragmentHelper is released either way.
        if (!keepPlayer)
            VideoAdapterHelper.stopPlayback();
        MainFragmentHelper.release();
        keepPlayer = false;
    }

    @Override
    public void onRefreshComplete() {
        // Stopping the indicators and choosing between the list and the empty tip are deferred 20
        // ms. The timeout cancel, caching and Placeholder event below run at once.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(false);
                recyclerView.loadMoreComplete();
                de.greenrobot.event.EventBus.getDefault().post(new ScrollEvent(0));
                showListOrEmptyTip();
            }
        }, 20);
        // Removes every pending timeout, both load-more and refresh, because all of them share
        // code 1111.
        fragmentHandler.removeMessages(1111);
        cacheNewsList();
        de.greenrobot.event.EventBus.getDefault().post(new Placeholder());
        mainHandler.postDelayed(visibleItemsChecker, 50);
    }

    @Override
    public void onRefreshStart() {
        // With rows present, any load-more in progress is stopped so it does not run alongside the
        // refresh.
        if (adapter.getItemCount() > 0) {
            stopLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placeholders are requested on every resume; the presenter decides whether to show them
        // again.
        showPlaceHolder();
        if (getUserVisibleHint()) {
            attachPresenterDelayed();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also drops queued timeouts, tip animations and a scheduled attach, while attachScheduled
        // stays set until onDestroyView.
        fragmentHandler.removeCallbacksAndMessages(null);
    }

    public void gotoTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public NewsListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void refreshList() {
        showTip(getString(AppResources.Strings.tip_show_offline_data));
    }

    @Override
    public void showListOrEmptyTip() {
        if (isEmptyList()) {
            recyclerView.setVisibility(View.VISIBLE);
            Log.e("", "### checkNoNews yes");
            loadingImageView.setVisibility(View.GONE);
            noNewsTipsView.setVisibility(View.VISIBLE);
            noNewsTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("", "### click mNoNewsTipsTv");
                    recyclerView.setRefreshing(true);
                }
            });
            presenter.clearPlaceHolderItems();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            loadingImageView.setVisibility(View.GONE);
            noNewsTipsView.setVisibility(View.GONE);
            noNewsTipsView.setOnClickListener(null);
        }
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        // Visibility is settled before the tip is shown. A count of 0 shows "no more news", a
        // negative count "no network", and a positive count the formatted number.
        showListOrEmptyTip();
        showTip(getTipText(unreadCount));
    }

    /**
     * 返回有内容的列表
     */
    protected boolean prepareListView() {
        noNewsTipsView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Returns false and asks for placeholders only when placeholders are enabled and the
        // adapter has no data. onPullRefresh ignores the result and refreshes either way.
        if (DisplayUtils.isPlaceholderEnabled(BelvaLinApp.getAppContext()) && adapter != null && adapter.getDataSet().size() <= 0) {
            if (presenter != null) {
                presenter.isPlaceHolderShowed = false;
            }
            showPlaceHolder();
            return false;
        }
        return true;
    }

    /**
     * Sections (cricket) go on top of the list, each as a card of its stories under its title.
     */
    @Override
    public void showNewsItems(List<NewsSection> newsSections) {
        List<NewsItem> cards = new ArrayList<>();
        for (NewsSection section : newsSections) {
            NewsItem card = NewsItem.create();
            card.setType("trending_news");
            // Ids come from the title, so a section titled "Live" gives "section-Live", and two
            // sections with the same title get the same id.
            card.newsId = "section-" + section.title;
            card.title = section.title;
            card.category = category;
            // The stories are stored in the card's extras under its contentType, which is read
            // after setType has run.
            card.extras.putParcelableArrayList(card.contentType, section.items);
            cards.add(card);
        }
        presenter.clearPlaceHolderItems();
        adapter.addItemsToHead(cards);
    }

    protected boolean isEmptyList() {
        // Returns false when there is no adapter, so showListOrEmptyTip then takes the non-empty
        // branch.
        return adapter != null && (adapter.getItemCount() == 0 || adapter.hasPlaceholder());
    }

    public void showLoading() {
        noNewsTipsView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingImageView.showLoading();
    }

    @Override
    public void onItemChanged(NewsUpdateEvent data, int index) {

    }

    @Override
    public void showNetworkError() {
        noNewsTipsView.setVisibility(View.GONE);
        loadingImageView.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    protected void initRecyclerView(View rootView) {
        newsStubView = (ViewStub) rootView.findViewById(AppResources.IdRes.news_stub);
        // Without the stub, recyclerView stays null.
        if (newsStubView == null) return;
        View inflatedView = newsStubView.inflate();
        recyclerView = (XRecyclerView) inflatedView.findViewById(AppResources.IdRes.news_recycler_view);
        layoutManager = new FixedLinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, rows change without animation.
        recyclerView.setItemAnimator(null);
        scheduleScrollBarShow();
        recyclerView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setElevation(0);
        }
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        BelvaLinHeaderView headerView = new BelvaLinHeaderView(getActivity());
        recyclerView.setRefreshHeaderView(headerView);
        BelvaLinFooter footerView = new BelvaLinFooter(getActivity());
        recyclerView.setLoadMoreFooterView(footerView);
        recyclerView.setOnRefreshListener(new com.aspsine.irecyclerview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and onRefresh from the interface both go through refreshNews, so
                // they get the same timeout.
                refreshNews();
            }
        });
        recyclerView.setOnLoadMoreListener(new com.aspsine.irecyclerview.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                BaseNewsListFragment.this.onLoadMore();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Impressions are checked only after scrolling stops, 10 ms after the idle
                    // state.
                    mainHandler.postDelayed(visibleItemsChecker, 10);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onListScrolled(recyclerView, dx, dy);
            }
        });
        // Tags the list with the category as it is when the view is built.
        recyclerView.setTag(category);
    }

    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    protected void openNewsItem(NewsItem clickedItem) {
        openNewsDetail(clickedItem);
    }

    protected void openNewsDetail(NewsItem newsItem) {
        Bundle extras = new Bundle();
        putNewsExtras(extras, newsItem);
        NewsNavigator.openNewsDetail(getActivity(), newsItem, extras);
        // The stats event carries the item's index in the data set, or -1 if the item is not
        // there.
        AppEventBus.getInstance().post(ItemEventFactory.create(newsItem, adapter.getDataSet().indexOf(newsItem)));
    }

    @Override
    public void onItemRemoved(NewsUpdateEvent data, int index) {
        onItemEvent(data, index);
    }

    protected void onItemEvent(NewsUpdateEvent data, int index) {

    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    /**
     * For example, 12 formats the news_count string with 12; 0 and negative values pick fixed
     * strings.
     */
    protected String getTipText(int unreadCount) {
        if (unreadCount == 0) {
            return getString(AppResources.Strings.no_more_news);
        }
        if (unreadCount < 0) {
            return getString(AppResources.Strings.no_network);
        }
        return String.format(BelvaLinApp.getAppContext().getResources().getString(AppResources.Strings.news_count), unreadCount);
    }

    protected abstract void createPresenter();

    /**
     * The match is exact and case-sensitive, unlike the ignore-case "rec" check in removeAdItems.
     */
    protected boolean isDifferentCategory(NewsUpdateEvent update) {
        // update.item.category must be non-null here.
        if (!update.item.category.equals(category)) {
            return true;
        }
        return false;
    }

    protected void initAdapter() {
        adapter = createAdapter();
        adapter.setOnItemClickListener(new ItemClickListener() {
            // After opening the item, visible rows are reported again so the click is followed by
            // fresh impressions.
            public void onNewsClick(NewsItem clickedItem) {
                if (clickedItem != null) {
                    openNewsItem(clickedItem);
                    reportVisibleItems();
                }
            }

            @Override
            public void onClick(Object item) {
                onNewsClick((NewsItem) item);
            }
        });
        // The updater shares this adapter, so its finds and syncs act on the list the user sees.
        newsListHelper = new NewsItemUpdater(adapter);
        recyclerView.setAdapter(adapter);
    }

    protected NewsListAdapter createAdapter() {
        return new NewsListAdapter();
    }

    protected void showTip(String currentText) {
        countTipsView.setText(currentText);
        countTipsView.setVisibility(View.VISIBLE);
        AnimatorSet set = createTipFadeAnimator();
        // The animation starts from the handler on a later main-looper turn, and onStop can drop
        // it before it plays.
        Message msg = Message.obtain(fragmentHandler);
        msg.what = 1;
        msg.obj = set;
        fragmentHandler.sendMessage(msg);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int index) {
        return recyclerView.findViewHolderForAdapterPosition(index);
    }

    protected void showPlaceHolder() {
        if (presenter != null) {
            presenter.showPlaceHolderItems();
        }
    }

    protected void showNoMoreNews() {
        ToastUtils.show(getActivity(), getString(AppResources.Strings.no_more_new_news));
    }

    protected void requestNews() {
        // Unlike refreshNews, this queues no timeout; after the settings update it hands over to
        // syncLocalState.
        if (checkNetwork()) {
            String source = ConnectionPolicy.getInstance().getSource(BelvaLinApp.getAppContext());
            SettingsHelper.update(BelvaLinApp.getAppContext(), source, AppConfig.getInstance().getSetting());
            syncLocalState();
        }
    }

    // The first load of the list: subclasses start it here.
    protected void syncLocalState() {
    }

    protected void onPullRefresh() {
        prepareListView();
        recyclerView.setRefreshing(true);
        refreshNews();
    }

    public String getNewsSource() {
        // An unset or empty source is reported as "main".
        return TextUtils.isEmpty(newsSource) ? "main" : newsSource;
    }

    public void onLoadMore() {
        // Only queues the load-more timeout; subclasses that override this start the real load.
        scheduleLoadTimeout(true);
    }

    // Finishes the load-more (true) or refresh (false) state if no result arrives within 30 seconds.
    private void scheduleLoadTimeout(boolean isLoadMore) {
        Message msg = fragmentHandler.obtainMessage();
        msg.what = 1111;
        // The boolean is boxed, and handleMessage unboxes it to choose the completion path.
        msg.obj = isLoadMore;
        fragmentHandler.sendMessageDelayed(msg, 30000);
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void finishRefreshing() {
        recyclerView.setRefreshing(false);
        cacheNewsList();
        fragmentHandler.postDelayed(visibleItemsChecker, 50);
    }

    /**
     * Message codes: 1 plays the tip AnimatorSet in obj. 456 hides via setGotoTopVisibility. 1111 is the
     * timeout, with a Boolean in obj choosing load-more or refresh.
     */
    static class FragmentHandler extends Handler {
        /**
         * A weak reference, so a message waiting in the main queue does not keep the fragment
         * alive.
         */
        WeakReference<BaseNewsListFragment> fragmentRef;

        public FragmentHandler(BaseNewsListFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        private void hideGotoTop(final BaseNewsListFragment fragment) {
            fragment.setGotoTopVisibility(View.GONE);
        }

        private void playTipAnimation(final BaseNewsListFragment fragment, AnimatorSet set) {
            // Each set gets its own listener, which hides the tip when the fade ends.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fragment.countTipsView.setVisibility(View.GONE);
                }
            });
            set.start();
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the fragment has been collected, all queued work is dropped instead of being
            // handled.
            BaseNewsListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            if (msg.what == 1) {
                playTipAnimation(fragment, (AnimatorSet) msg.obj);
            } else if (msg.what == 456) {
                hideGotoTop(fragment);
            } else if (msg.what == 1111) {
                boolean isLoadMore = (boolean) msg.obj;
                if (isLoadMore) {
                    fragment.onLoadFinished();
                } else {
                    fragment.onRefreshComplete();
                }
            }
        }
    }

}
