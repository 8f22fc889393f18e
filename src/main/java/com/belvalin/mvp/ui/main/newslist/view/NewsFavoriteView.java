package com.belvalin.mvp.ui.main.newslist.view;

import com.belvalin.mvp.base.BaseContract;

/**
 * Shows the favorite state; iconRes is the drawable for that state.
 */
public interface NewsFavoriteView extends BaseContract {
    void onChangeFavIcon(boolean isFav, int iconRes, boolean animate);
}
