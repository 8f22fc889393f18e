/*
 * Shows the "rec" news list with pull-to-refresh turned off. Before resume and before each
 * visibility change it copies MainActivity.pendingForYouRefresh into pendingRefresh. When a
 * refresh finishes with that flag set, it clears the flag in both places and loads offline news 10
 * ms later. A DeepLinkPresenter is attached in onCreateView, detached in onDestroyView, and
 * handles intents passed to handleIntent.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.presenter.DeepLinkPresenter;
import com.belvalin.quickread.QuickReadManager;

import java.util.Collections;
import java.util.List;

public class ForUNewsFragment extends NewsListFragment {
    private DeepLinkPresenter deepLinkPresenter;

    /**
     * The "category" argument is what the parent's getCategory reads in onCreateView.
     */
    public static ForUNewsFragment newInstance() {
        ForUNewsFragment fragment = new ForUNewsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("category", "rec");
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The presenter is created once per instance and attached again each time the view is created.
     */
    public ForUNewsFragment() {
        deepLinkPresenter = new DeepLinkPresenter();
    }

    /**
     * Only a MainActivity host is consulted; under any other host pendingRefresh keeps its current
     * value.
     */
    private void syncPendingRefresh() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            pendingRefresh = mainActivity.pendingForYouRefresh;
        }
    }

    /**
     * The field is cleared first so that the value written back to the activity is false. The
     * offline load is then posted rather than run inline.
     */
    private void consumePendingRefresh() {
        pendingRefresh = false;

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.pendingForYouRefresh = pendingRefresh;
        }

        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOfflineNews();
            }
        }, 10L);
    }

    /**
     * Flags as visible every item that has a non-empty highlight and is not yet highlighted, then
     * rebinds the whole list; an empty data set only triggers the rebind.
     */
    public void markItemsVisible() {
        List<NewsItem> dataSet = adapter.getDataSet();
        for (NewsItem newsItem : dataSet) {
            if (!newsItem.isHighlighted() && !TextUtils.isEmpty(newsItem.getHighlight())) {
                newsItem.visible = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A "from_notify" extra is tracked as click_refresh before the deep link is handled with an
     * empty list and a null argument.
     */
    public void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("from_notify", false)) {
            QuickReadManager.getInstance().track("click_refresh");
        }
        deepLinkPresenter.handleDeepLink(intent, Collections.emptyList(), null);
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        recyclerView.setRefreshEnabled(false);
    }

    @Override
    public void autoRefresh() {
        if (recyclerView != null) {
            // With pull-to-refresh off, auto refresh only scrolls back to the top, and only once
            // the list exists.
            gotoTop();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        deepLinkPresenter.attach(getActivity(), null);
        return view;
    }

    @Override
    public void onDestroyView() {
        deepLinkPresenter.detach();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The sync runs before super, so whatever the parent's resume logic reads already reflects
        // the activity's flag.
        syncPendingRefresh();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        syncPendingRefresh();
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void finishRefreshing() {
        super.finishRefreshing();
        // Runs after the parent has finished refreshing, so the offline load comes after the
        // refresh UI has ended.
        if (pendingRefresh) {
            consumePendingRefresh();
        }
    }
}
