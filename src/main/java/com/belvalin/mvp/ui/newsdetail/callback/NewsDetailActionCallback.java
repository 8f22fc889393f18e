package com.belvalin.mvp.ui.newsdetail.callback;

import com.belvalin.mvp.ui.main.newslist.view.NewsFavoriteView;
import com.belvalin.mvp.ui.main.newslist.view.NewsLikeView;

/**
 * The view of a news item's action bar: like and favorite state.
 */
public interface NewsDetailActionCallback extends NewsLikeView, NewsFavoriteView {
}
