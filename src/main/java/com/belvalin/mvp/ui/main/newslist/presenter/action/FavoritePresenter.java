/*
 * Toggles an article's bookmark state and keeps the icon, the local store and other screens in
 * step. doFavorite flips NewsItem.bookmarked first. Online, it sends the change through
 * favRepository, and the callback either confirms it through onBookmarked or onUnbookmarked, which
 * write the store and may post a NewsUpdateEvent, or reverts the flag and the icon. Offline, the
 * toast and icon update at once and the change is only queued in pendingFavorites, which detach
 * replays into offlinePresenter and the store. favModel, favRepository and offlinePresenter are
 * static, so every instance shares them.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.mvp.model.local.NewsStore;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.utils.PendingFavorite;
import com.belvalin.mvp.ui.main.newslist.view.NewsFavoriteView;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.FavoriteRequests;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.utils.ListUtils;
import com.simple.database.listener.QueryListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter extends BasePresenter<NewsFavoriteView> {
    /**
     * Shared by every instance, so setFavModel swaps it for all FavoritePresenters, not only the
     * one it is called on.
     */
    protected static NewsStore favModel = new NewsStore();

    protected static FavoriteRequests favRepository = ApiFactory.getFavoriteRequests();
    /**
     * Static like favModel, so the detach of any FavoritePresenter also detaches this one shared
     * instance.
     */
    protected static OfflineFavoritePresenter offlinePresenter = new OfflineFavoritePresenter();

    private List<PendingFavorite> pendingFavorites = new ArrayList<>();

    // Stores the favorites that were toggled while offline
    private void syncPendingFavorites() {
        if (ListUtils.isEmpty(pendingFavorites)) {
            return;
        }
        for (PendingFavorite pending : pendingFavorites) {
            // Entries with an empty status or no item are skipped. Each kept entry is recorded
            // offline and written to the store with postUpdate true, so a NewsUpdateEvent is
            // posted for every one of them.
            if (!TextUtils.isEmpty(pending.getStatus()) && pending.getItem() != null) {
                offlinePresenter.saveOffline(pending.getItem().contentType, pending.getNewsId(), pending.getStatus());
                persistFavorite(pending.getItem(), true);
            }
        }
    }

    private void sendFavorite(final NewsItem item, NewsReadRecord newsReadRecord, final boolean newsNormalType) {
        favRepository.favorite(item.newsId, newsReadRecord, new ActionCallback<Boolean>() {
            @Override
            public void onComplete(ActionResult actionResult, Boolean success) {
                if (getView() == null) {
                    return;
                }
                if (actionResult != null) {
                    // Code 10020 is handled as a success even though a result object came back.
                    // Any other code is passed to handleError and the bookmark is rolled back.
                    // With no result at all, the Boolean from the request decides.
                    if (actionResult.code == 10020) {
                        onFavoriteSaved(item, newsNormalType, true);
                    } else {
                        handleError(actionResult);
                        onFavoriteSaved(item, newsNormalType, false);
                    }
                } else {
                    onFavoriteSaved(item, newsNormalType, success);
                }
            }
        });
    }

    private void persistFavorite(NewsItem newsItem, boolean postUpdate) {
        // A sequence of 0 is never stored. The method recurses on a copy whose sequence is 1, and
        // that copy cannot take this branch again.
        if (newsItem.sequence == 0) {
            NewsItem newItem = newsItem.copy();
            newItem.sequence = 1;
            persistFavorite(newItem, postUpdate);
            return;
        }
        // The flag already holds the new state, so true saves the whole item and false deletes it
        // by newsId.
        if (newsItem.bookmarked) {
            favModel.save(newsItem);
        } else {
            favModel.delete(newsItem.newsId);
        }
        // The event goes out when the caller asks for it or when isNonFavoritable matches, with
        // type 4 after a bookmark and type 5 after a removal.
        if (postUpdate || isNonFavoritable(newsItem)) {
            postFavoriteEvent(newsItem, newsItem.bookmarked ? 4 : 5);
        }
    }

    /**
     * Used only on the offline path. It shows the toast and the animated icon but passes persist
     * false, because the store write waits for syncPendingFavorites.
     */
    private void applyFavoriteResult(NewsItem newsItem, boolean newsNormalType, boolean bookmarked) {
        if (bookmarked) {
            onBookmarked(newsItem, newsNormalType, false);
        } else {
            onUnbookmarked(newsItem, newsNormalType, false);
        }
    }

    private void updateFavIcon(boolean bookmarked, boolean newsNormalType, boolean animate) {
        if (getView() == null) {
            return;
        }
        // newsNormalType picks the detail-page drawables; otherwise the day and night drawables
        // are used. The bookmarked flag goes to the view together with the drawable.
        if (newsNormalType) {
            getView().onChangeFavIcon(bookmarked, bookmarked ? AppResources.Drawables.detail_favorite_select_icon : AppResources.Drawables.detail_favorite_normal_icon, animate);
        } else {
            getView().onChangeFavIcon(bookmarked, bookmarked ? AppResources.Drawables.favorite_day : AppResources.Drawables.favorite_def_day_night, animate);
        }
    }

    /**
     * True for audio, topic and video items and for itemType 6. For these items persistFavorite
     * posts the update event even when postUpdate is false.
     */
    private static boolean isNonFavoritable(NewsItem newsItem) {
        return newsItem.isAudioType() || newsItem.isTopicType()
                || newsItem.itemType == 6 || newsItem.isVideoType();
    }

    private void logMarkEvent() {
        FlurryAgent.logEvent("mark");
        Analytics.logMark();
    }

    private void sendUnfavorite(final NewsItem item, NewsReadRecord newsReadRecord, final boolean newsNormalType) {
        favRepository.unfavorite(item.newsId, newsReadRecord, new ActionCallback<Boolean>() {
            @Override
            public void onComplete(ActionResult actionResult, Boolean success) {
                // No result code counts as success here. Only the success Boolean decides whether
                // the removal is confirmed, and handleError runs afterwards on every outcome.
                onUnfavoriteSaved(item, newsNormalType, success);
                handleError(actionResult);
            }
        });
    }

    /**
     * Called by the offline path with persist false and by a confirmed request with persist true.
     * newsNormalType is also passed as persistFavorite's postUpdate flag, so callers with
     * newsNormalType true get the update event posted.
     */
    private void onBookmarked(NewsItem item, boolean newsNormalType, boolean persist) {
        showToast(AppResources.Strings.bookmark_tips);
        updateFavIcon(item.bookmarked, newsNormalType, true);
        if (persist) {
            persistFavorite(item, newsNormalType);
        }
    }

    private void onUnbookmarked(NewsItem item, boolean newsNormalType, boolean persist) {
        showToast(AppResources.Strings.unbookmark_tips);
        updateFavIcon(item.bookmarked, newsNormalType, true);
        if (persist) {
            persistFavorite(item, newsNormalType);
        }
    }

    protected String getFavStatusName(boolean bookmarked) {
        return bookmarked ? "fav" : "unfav";
    }

    protected void postFavoriteEvent(NewsItem newsItem, int action) {
        NewsUpdateEvent event = new NewsUpdateEvent(newsItem);
        event.type = action;
        EventBus.getDefault().post(event);
    }

    /**
     * On failure the optimistic flip from doFavorite is undone: bookmarked goes back to false and
     * the icon resets with no toast.
     */
    protected void onFavoriteSaved(NewsItem newsItem, boolean newsNormalType, Boolean saved) {
        if (isTrue(saved)) {
            onBookmarked(newsItem, newsNormalType, true);
        } else {
            newsItem.bookmarked = false;
            updateFavIcon(false, newsNormalType, true);
        }
    }

    /**
     * Mirrors onFavoriteSaved: a failed removal restores bookmarked to true and shows the selected
     * icon again.
     */
    protected void onUnfavoriteSaved(NewsItem newsItem, boolean newsNormalType, Boolean saved) {
        if (isTrue(saved)) {
            onUnbookmarked(newsItem, newsNormalType, true);
        } else {
            newsItem.bookmarked = true;
            updateFavIcon(true, newsNormalType, true);
        }
    }

    @Override
    public void detach() {
        // super.detach runs first. The replay that follows goes through offlinePresenter, favModel
        // and the event bus, not through the view.
        super.detach();
        syncPendingFavorites();
        offlinePresenter.detach();
    }

    /**
     * bookmarked is flipped first, so every later step sees the new state. Offline, the toast and icon
     * update at once and the change is queued. Online, the icon changes without animation and the
     * callback settles the result.
     */
    public void doFavorite(final NewsItem item, NewsReadRecord record, final boolean newsNormalType) {
        item.bookmarked = !item.bookmarked;
        if (!hasNetwork()) {
            String status = getFavStatusName(item.bookmarked);
            applyFavoriteResult(item, newsNormalType, item.bookmarked);
            PendingFavorite pendingFavorite = new PendingFavorite(item, record, status);
            // Toggling twice while offline cancels the pending change
            if (pendingFavorites.contains(pendingFavorite)) {
                pendingFavorites.remove(pendingFavorite);
            } else {
                pendingFavorites.add(pendingFavorite);
            }
        } else {
            // Online, the icon switches at once without animation. The animated change and the
            // toast come from the callback once the server answers.
            updateFavIcon(item.bookmarked, newsNormalType, false);
            if (item.bookmarked) {
                sendFavorite(item, record, newsNormalType);
                // Only additions are logged to Flurry and Analytics, and this happens when the
                // request is sent, before its result is known.
                logMarkEvent();
            } else {
                sendUnfavorite(item, record, newsNormalType);
            }
        }
    }

    public void doFavorite(NewsItem newsItem, boolean newsNormalType) {
        // Builds a default read record with progress 1.0f and the item's category as its channel.
        NewsReadRecord record = new NewsReadRecord();
        record.newsId = newsItem.newsId;
        record.progress = 1.0f;
        record.channel = newsItem.category;
        doFavorite(newsItem, record, newsNormalType);
    }

    public void isNewsFavorited(String newsId, String type, final boolean newsNormalType) {
        // The store answers through a listener. The answer only changes the icon, with animation,
        // and no NewsItem is modified.
        favModel.isFavorited(newsId, type, new QueryListener<Boolean>() {
            @Override
            public void onResult(Boolean favorited) {
                updateFavIcon(favorited, newsNormalType, true);
            }
        });
    }

    public void setFavModel(NewsStore model) {
        favModel = model;
    }
}
