package com.belvalin.mvp.ui.subscribe.views;

import com.belvalin.beans.NewsMedia;
import com.simple.mvp.MvpView;

import java.util.List;

/**
 * Shows a page of media sources; null means the load failed.
 */
public interface MediaListView extends MvpView {
    void onMediaListLoaded(List<NewsMedia> mediaList);

    void onMediaListEmpty();
}
