package com.belvalin.mvp.ui.subscribe.views;

import com.belvalin.beans.NewsItem;
import com.simple.mvp.MvpView;

import java.util.List;

/**
 * Shows the news of one media source.
 */
public interface MediaNewsView extends MvpView {
    void showNewsItems(List<NewsItem> items);
}
