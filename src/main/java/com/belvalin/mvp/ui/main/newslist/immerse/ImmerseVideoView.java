package com.belvalin.mvp.ui.main.newslist.immerse;

import com.belvalin.beans.NewsItem;

import java.util.List;

/**
 * View of ImmerseVideoPresenter: receives the videos related to the opened one.
 */
public interface ImmerseVideoView {
    void showRelatedVideos(List<NewsItem> newsItems);
}
