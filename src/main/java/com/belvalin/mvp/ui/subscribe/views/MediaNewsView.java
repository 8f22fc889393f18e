package com.belvalin.mvp.ui.subscribe.views;

import com.belvalin.beans.NewsItem;
import com.belvalin.events.subscribe.SubscribeEvent;
import com.simple.mvp.MvpView;

import java.util.List;

/**
 * Shows the news of one media source (named apart from BaseNewsListFragment.showNewsItems).
 */
public interface MediaNewsView extends MvpView {
    void showMediaNews(List<NewsItem> items);

    void onEventMainThread(SubscribeEvent event);
}
