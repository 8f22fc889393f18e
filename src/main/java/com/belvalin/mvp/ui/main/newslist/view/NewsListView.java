/*
 * Operations a news list screen offers: progress and refresh indicators, scrolling with a
 * go-to-top control, unread count, showing sections, and the empty or network-error states.
 */
package com.belvalin.mvp.ui.main.newslist.view;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.section.NewsSection;
import com.belvalin.mvp.base.BaseContract;

import java.util.List;

public interface NewsListView extends BaseContract {
    void showProgress();

    void hideProgress();

    void scrollListToTop();

    void setGotoTopVisibility(int visibility);

    void setUnreadCount(int count);

    void showNewsItems(List<NewsSection> items);

    NewsListAdapter getAdapter();

    void refreshList();

    void showListOrEmptyTip();

    void showNetworkError();

    void finishRefreshing();
}
