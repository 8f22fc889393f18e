package com.belvalin.mvp.ui.main.newslist.view;

import com.simple.mvp.MvpView;

/**
 * Shows the favorite state; iconRes is the drawable for that state.
 */
public interface NewsFavoriteView extends MvpView {
    void onChangeFavIcon(boolean isFav, int iconRes, boolean animate);
}
