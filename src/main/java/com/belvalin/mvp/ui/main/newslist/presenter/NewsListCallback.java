/*
 * Contract for whatever drives news loading and toggles the loading and refreshing states.
 */
package com.belvalin.mvp.ui.main.newslist.presenter;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;

import java.util.List;

public interface NewsListCallback {
    void setLoading(boolean load);
    void loadNews(long timestamp, String rectype, CompletionListener<List<NewsItem>> completionListener);
    void setRefreshing(boolean refreshing);
}
