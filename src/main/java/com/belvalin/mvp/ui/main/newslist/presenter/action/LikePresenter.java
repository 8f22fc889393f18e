/*
 * Toggles an article's like state optimistically and reconciles it with the server's answer.
 * doLike flips item.liked and updates the icon without animation, then sendLike sends a like or an
 * unlike. LikeCallback then does one of four things: it confirms the change (store write, toast,
 * NewsUpdateEvent), keeps the current state on code 20003, resends up to three times, or reverts
 * through toggleLikeLocally. likeModel and likeRepository are static and shared by every instance.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.text.TextUtils;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.mvp.model.local.NewsStore;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.view.NewsLikeView;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.ReadRecordRequests;
import com.belvalin.res.AppResources;
import com.belvalin.bus.events.NewsUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * liked holds the liked state, and likeCount the like count written to "like_count".
 */
public class LikePresenter extends BasePresenter<NewsLikeView> {
    /**
     * Static: the constructor that takes a model replaces it for all instances, and
     * ensureLikeModel falls back to the NewsDataManager singleton when it is null.
     */
    protected static NewsDataManager likeModel;
    protected static ReadRecordRequests likeRepository = ApiFactory.getReadRecordRequests();
    /**
     * Counts resends for the latest doLike. doLike resets it, so a new toggle made while a request
     * is still pending restarts the count.
     */
    private int retryCount = 0;
    private NewsActionHolder actionBar;

    public LikePresenter() {
        ensureLikeModel();
    }

    public LikePresenter(NewsDataManager model) {
        likeModel = model;
        ensureLikeModel();
    }

    private static void ensureLikeModel() {
        if (likeModel == null) {
            likeModel = NewsDataManager.getInstance();
        }
    }

    private void sendLike(NewsItem item, NewsReadRecord record) {
        // doLike has already flipped liked, so true sends a like and false an unlike.
        if (item.liked) {
            likeRepository.like(record, new LikeCallback(item, record));
        } else {
            likeRepository.unlike(record, new LikeCallback(item, record));
        }
    }

    protected void onLikeSuccess(NewsItem item) {
        saveLikeState(item);
        // Needs a view to be present; LikeCallback checks for one before calling this.
        getView().onChangeLikeIcon(item, item.liked, true);
        showToast(item.liked ? AppResources.Strings.like_tips : AppResources.Strings.unlike_tips);

        // Event type 2 follows a like and type 3 an unlike. When an action bar is set, the
        // hashCode of its view's context is placed in updateFlag.
        NewsUpdateEvent event = NewsUpdateEvent.create(item, item.liked ? 2 : 3);
        event.holder = actionBar;
        if (actionBar != null) {
            event.updateFlag = actionBar.getView().getContext().hashCode();
        }
        EventBus.getDefault().post(event);
    }

    protected void toggleLikeLocally(NewsItem item) {
        // Reverts an optimistic toggle. For example, a liked item with likeCount 10 becomes unliked
        // with likeCount 9.
        item.likeCount = item.liked ? item.likeCount - 1 : item.likeCount + 1;
        item.liked = !item.liked;
        getView().onChangeLikeIcon(item, item.liked, true);
    }

    protected void refreshLikeState(NewsItem item) {
        saveLikeState(item);
        getView().onChangeLikeIcon(item, item.liked, true);
    }

    protected void saveLikeState(NewsItem item) {
        // The change is written to both stores: the whole item through likeModel, keyed by newsId,
        // and only like_count through NewsStore.
        likeModel.update(item, "id=?", new String[]{item.newsId});
        NewsStore.getInstance().updateField(item, "like_count", item.likeCount);
    }

    public void doLike(NewsItem item, String category) {
        // Offline, nothing is toggled and no request is queued; only a toast appears.
        if (!hasNetwork()) {
            showToast(AppResources.Strings.no_network);
            return;
        }
        retryCount = 0;
        item.liked = !item.liked;
        NewsReadRecord record = NewsReadRecord.from(item);
        if (!TextUtils.isEmpty(category)) {
            record.extras.putString("source", category);
        }
        // The icon changes now without animation; the animated change comes later from the
        // callback.
        getView().onChangeLikeIcon(item, item.liked, false);
        sendLike(item, record);
    }

    public void isLikeNews(NewsItem item) {
        if (getView() != null) {
            // Shows the item's current liked flag and passes no item to the view.
            getView().onChangeLikeIcon(null, item.liked, true);
        }
    }

    public void setActionBar(NewsActionHolder actionBar) {
        this.actionBar = actionBar;
    }

    private class LikeCallback implements ActionCallback<Boolean> {

        NewsItem newsItem;
        NewsReadRecord record;

        public LikeCallback(NewsItem item, NewsReadRecord record) {
            this.newsItem = item;
            this.record = record;
        }

        @Override
        public void onComplete(ActionResult result, Boolean success) {
            if (getView() == null) {
                return;
            }

            if (getContext() == null) {
                return;
            }
            // A null Boolean counts as failure. Code 20003 keeps the toggled state and stores it,
            // with no toast or event.
            if (success != null && success) {
                onLikeSuccess(newsItem);
            } else if (result != null && result.code == 20003) {
                refreshLikeState(newsItem);
            } else if (retryCount < 3) {
                // Retry the request a few times before reverting the local state
                sendLike(newsItem, record);
                // The counter is checked before it is raised, so after the first request up to
                // three resends go out, four requests in all, before the toggle is reverted.
                retryCount++;
            } else {
                toggleLikeLocally(newsItem);
            }
            // Runs after every branch, including success and retries.
            handleError(result);
        }
    }
}
