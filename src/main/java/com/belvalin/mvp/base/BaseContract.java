package com.belvalin.mvp.base;

import com.simple.mvp.MvpView;

/**
 * Base of the app's list view contracts: the refresh and load-more callbacks.
 */
public interface BaseContract extends MvpView {

    void refreshNews();

    void onRefreshStart();

    void onRefreshComplete();

    void onLoadFinished();
}
