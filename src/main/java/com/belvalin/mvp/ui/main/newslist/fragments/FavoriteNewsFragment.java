package com.belvalin.mvp.ui.main.newslist.fragments;

import android.view.View;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.mvp.model.local.NewsStore;

/**
 * The saved stories (NewsStore), newest first, in the favorites page form of the rows: a long
 * press offers to remove one (FavoriteActionDialog), and a removed one leaves the list.
 */
public class FavoriteNewsFragment extends NewsListFragment {

    @Override
    protected NewsListAdapter createAdapter() {
        NewsListAdapter favorites = super.createAdapter();
        favorites.setFavoritePage(true);
        return favorites;
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        // The list is what is stored: nothing to refresh or to load after it.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected void requestNews() {
        presenter.clearPlaceHolderItems();
        adapter.addItems(NewsStore.getInstance().query(null, null, "rowid desc", null));
    }

    @Override
    protected void onItemEvent(NewsUpdateEvent event, int index) {
        if (event.type == 5) {
            adapter.remove(index);
        }
    }
}
