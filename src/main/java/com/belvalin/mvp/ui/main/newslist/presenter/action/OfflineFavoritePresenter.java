package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.content.SharedPreferences;

import com.belvalin.AppConfig;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.utils.PrefsUtils;

import java.util.Map;

/**
 * Keeps the favorite changes made without network (content type/news id to "fav" or "unfav") in
 * the settings file "offline_favorites", the last change of an item winning, and sends them on
 * detach.
 */
public class OfflineFavoritePresenter extends BasePresenter<Object> {

    private static SharedPreferences queue() {
        return PrefsUtils.getPrefs(AppConfig.getContext(), "offline_favorites");
    }

    public void saveOffline(String contentType, String newsId, String status) {
        queue().edit().putString(contentType + "/" + newsId, status).apply();
    }

    /**
     * Each queued change goes to the server; one it took, or already held (10020 saved, 10021 not
     * saved), leaves the queue unless a newer change came meanwhile. The others wait for the next
     * detach.
     */
    @Override
    public void detach() {
        super.detach();
        for (final Map.Entry<String, ?> change : queue().getAll().entrySet()) {
            NewsReadRecord record = new NewsReadRecord();
            // with the item's content type, so it goes out on the path an online favorite takes
            String[] item = change.getKey().split("/", 2);
            record.contentType = item[0];
            record.newsId = item[1];
            ActionCallback<Boolean> sent = new ActionCallback<Boolean>() {
                @Override
                public void onComplete(ActionResult result, Boolean done) {
                    boolean held = result != null && (result.code == 10020 || result.code == 10021);
                    if ((isTrue(done) || held) && change.getValue().equals(queue().getString(change.getKey(), null))) {
                        queue().edit().remove(change.getKey()).apply();
                    }
                }
            };
            if ("fav".equals(change.getValue())) {
                ApiFactory.getFavoriteRequests().favorite(record.newsId, record, sent);
            } else {
                ApiFactory.getFavoriteRequests().unfavorite(record.newsId, record, sent);
            }
        }
    }
}
