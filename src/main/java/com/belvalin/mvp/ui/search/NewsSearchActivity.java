/*
 * Runs a paged keyword news search and shows the results, with keyword highlighting, in an
 * embedded list fragment. A submitted search, a pull-to-refresh and a load-more all go through
 * fetchNews, which asks the inherited presenter for 20 items at an offset taken from the page
 * counter. onNewsLoaded then replaces or appends adapter items and advances the page. The screen
 * registers with KeyWordUtil under its first resume time and unregisters on destroy. It clears the
 * shared highlight list before each fresh search so that the new titles get rewritten.
 */
package com.belvalin.mvp.ui.search;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.AppEventBus;
import com.belvalin.mvp.ui.main.newslist.fragments.BaseNewsListFragment;
import com.belvalin.mvp.ui.main.newslist.presenter2.NewsListPresenter;
import com.belvalin.res.R;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.toast.ToastUtils;

import java.util.List;

public class NewsSearchActivity extends BaseSearchActivity {
    private SearchFragment searchFragment;
    private String sourceOid;
    private long resumeTime = 0L;
    /**
     * Number of non-empty result batches loaded since the last reset; fetchNews turns it into the
     * request offset.
     */
    private int page = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    private void fetchNews(boolean refresh, boolean loadMore) {
        // The page size is fixed at 20, so after two loaded pages the next request starts at
        // offset 40.
        int offset = page * 20;
        searchPresenter.setIsRefresh(refresh);
        searchPresenter.setIsLoadMore(loadMore);
        searchPresenter.fetchNewsWithWords(searchWords, sourceOid, null, String.valueOf(20), String.valueOf(offset));
    }

    @Override
    protected void onSearchSubmitted(String word) {
        // Clearing the remembered items lets the new results' titles be highlighted, and paging
        // restarts from zero.
        KeyWordUtil.clearHighlightedItems();
        page = 0;
        if (searchFragment != null) {
            searchFragment.showLoading();
        }
        fetchNews(true, false);
    }

    @Override
    public void onNewsLoaded(List<NewsItem> newsItems, boolean isRefresh, boolean isLoadMore) {
        super.onNewsLoaded(newsItems, isRefresh, isLoadMore);
        if (searchFragment != null) {
            searchFragment.showNetworkError();
            NewsListAdapter adapter = searchFragment.getAdapter();
            if (adapter == null) {
                return;
            }
            // A refresh or a new search replaces the list; only load-more appends to it.
            if (!isLoadMore) {
                adapter.clear();
            }
            // The page advances only when items arrived, so an empty load-more repeats the same
            // offset next time.
            if (ListUtils.isNotEmpty(newsItems)) {
                adapter.addItems(newsItems);
                page++;
            }
        }
        if (isRefresh && searchFragment != null) {
            searchFragment.onRefreshComplete();
        }
        if (isLoadMore && searchFragment != null) {
            searchFragment.onLoadFinished();
        }
        AppEventBus.getInstance().notifyNewsLoaded();
    }

    @Override
    protected Fragment createFragment() {
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
        }
        searchFragment.setNewsSource(newsSource);
        return searchFragment;
    }

    @Override
    protected void onClearSearch() {
        NewsListAdapter adapter = searchFragment.getAdapter();
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    protected void onSearchCancelled() {
        searchPresenter.cancelFetchNewsWithWords(searchWords);
        if (searchFragment != null) {
            searchFragment.showNetworkError();
            if (searchFragment.getRecyclerView().isRefreshing()) {
                searchFragment.getRecyclerView().setRefreshing(false);
            }
        }
    }

    @Override
    protected void initData() {
        String keyWord = getIntent().getStringExtra("key_word");
        if (!TextUtils.isEmpty(keyWord)) {
            searchWords = toSearchWords(keyWord);
            sourceOid = getIntent().getStringExtra("oid");
            searchInput.setText(keyWord);
            searchInput.setSelection(keyWord.length());
            // A search passed in with the intent runs after 500 ms; if it has not run yet,
            // onDestroy drops it.
            handler
                .postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            onSearchSubmitted(searchWords);
                        }
                    },
                    500L
                );
        } else {
            showKeyboard();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Unregisters with the same key that onResume registered.
        KeyWordUtil.trackActivity(resumeTime, false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The key is fixed on the first resume and reused on every later resume, so repeated
        // resumes update one entry and do not add new ones.
        if (resumeTime == 0L) {
            resumeTime = System.currentTimeMillis();
        }
        KeyWordUtil.trackActivity(resumeTime, true);
        super.onResume();
    }

    public static class SearchFragment extends BaseNewsListFragment {
        @Override
        protected void showPlaceHolder() {}

        @Override
        protected void createPresenter() {
            presenter = new NewsListPresenter();
        }

        @Override
        protected void initAdapter() {
            super.initAdapter();
            adapter.setHighlightKeyword(true);
            adapter.setShowSubscribeLabel(false);
        }

        @Override
        public void refreshNews() {
            KeyWordUtil.clearHighlightedItems();
            if (isDetached()) {
                return;
            }
            // Refresh resets the activity's page counter and fetches from offset zero. Without a
            // network it only shows a toast and ends the refresh.
            if (DisplayUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ((NewsSearchActivity) getActivity()).page = 0;
                ((NewsSearchActivity) getActivity()).fetchNews(true, false);
            } else {
                ToastUtils.show(getActivity(), R.string.no_network);
                onRefreshComplete();
            }
        }

        @Override
        public void onLoadMore() {
            if (isDetached()) {
                return;
            }
            super.onLoadMore();
            // Load-more fetches at the current page offset and leaves the page counter as it is.
            if (DisplayUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                ((NewsSearchActivity) getActivity()).fetchNews(false, true);
            } else {
                ToastUtils.show(getActivity(), R.string.no_network);
                onLoadFinished();
            }
        }
    }
}
