/*
 * Shows a one-entry popup menu anchored to a row. Picking "Remove" unbookmarks the item set by
 * setNewsItem and drops it from the local store. It then sends the unfavorite request and posts an
 * update event for the lists.
 */
package com.belvalin.dialog.favorite;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.mvp.model.local.NewsStore;
import com.belvalin.network.request.ApiFactory;

import de.greenrobot.event.EventBus;

/**
 * The long-press menu of a row in the favorites list: removes the item from the saved items and
 * from the server's, and tells the lists (NewsUpdateEvent type 5, as an unfavorite).
 */
public class FavoriteActionDialog {
    private final PopupMenu menu;
    private NewsItem newsItem;

    public FavoriteActionDialog(Context context, View anchor) {
        menu = new PopupMenu(context, anchor);
        // The menu has just one entry, so every menu click means remove.
        menu.getMenu().add("Remove");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                remove();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Returns this so the call can be chained straight into show().
     */
    public FavoriteActionDialog setNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;
        return this;
    }

    public void show() {
        menu.show();
    }

    private void remove() {
        // If no item was set before the menu was used, the click does nothing.
        if (newsItem == null) {
            return;
        }
        // The flag is cleared before the event is posted, so subscribers see the item already
        // unbookmarked.
        newsItem.bookmarked = false;
        NewsStore.getInstance().remove(newsItem);
        // The request is sent with a null callback, so nothing here reacts to its result. The
        // local removal stands either way.
        ApiFactory.getFavoriteRequests().unfavorite(newsItem.newsId, NewsReadRecord.from(newsItem), null);
        // Type 5 is the code the lists read as an unfavorite.
        EventBus.getDefault().post(NewsUpdateEvent.create(newsItem, 5));
    }
}
