package com.belvalin.mvp.ui.main.newslist.view;

import com.belvalin.beans.NewsItem;
import com.simple.mvp.MvpView;

/**
 * Shows the like state of a news item.
 */
public interface NewsLikeView extends MvpView {
    void onChangeLikeIcon(NewsItem item, boolean isLike, boolean isFromMenu);
}
