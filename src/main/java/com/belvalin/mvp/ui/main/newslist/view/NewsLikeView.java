package com.belvalin.mvp.ui.main.newslist.view;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.base.BaseContract;

/**
 * Shows the like state of a news item.
 */
public interface NewsLikeView extends BaseContract {
    void onChangeLikeIcon(NewsItem item, boolean isLike, boolean isFromMenu);
}
