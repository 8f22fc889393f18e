package com.belvalin.mvp.ui.main.newslist.presenter.action;

import com.belvalin.AppConfig;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.utils.PrefsUtils;

/**
 * Keeps the favorite changes made without network (news id to "fav" or "unfav") in the settings
 * file "offline_favorites", the last change of an item winning.
 */
public class OfflineFavoritePresenter extends BasePresenter<Object> {

    public void saveOffline(String newsId, String status) {
        PrefsUtils.getPrefs(AppConfig.getContext(), "offline_favorites").edit().putString(newsId, status).apply();
    }
}
