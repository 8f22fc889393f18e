package com.belvalin.mvp.ui.main.newslist.fragments;

import com.belvalin.mvp.ui.main.newslist.presenter2.CricketNewsPresenter;

/**
 * A cricket channel: its news list with the cricket sections on top.
 */
public class CricketNewsFragment extends NewsListFragment {

    @Override
    protected void createPresenter() {
        presenter = new CricketNewsPresenter();
    }
}
