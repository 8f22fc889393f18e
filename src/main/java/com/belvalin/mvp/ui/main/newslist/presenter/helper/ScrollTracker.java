/*
 * Shows or hides a go-to-top control in response to RecyclerView scroll events. onScrolled adds
 * each dy to a running totalDy and compares it with the screen height read in attach. Nothing is
 * tracked before attach sets a listener or after detachListener clears it. The recycler view must
 * use a LinearLayoutManager.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.helper;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvalin.mvp.ui.main.newslist.view.NewsListView;
import com.belvalin.utils.DisplayUtils;

public class ScrollTracker {

    int totalDy;
    int screenHeight;
    NewsListView listener;

    private boolean isBeyondFirstItems(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        // True once the first visible item is at position 4 or later.
        return firstVisible > 3;
    }

    private boolean shouldShowBar(RecyclerView recyclerView, int dy) {
        return (dy < -30 && (totalDy > screenHeight) && isBeyondFirstItems(recyclerView));
    }

    private boolean shouldHideBar(RecyclerView recyclerView, int dy) {
        return (dy > 30 || totalDy < screenHeight || !isBeyondFirstItems(recyclerView));
    }

    public void detachListener() {
        this.listener = null;
    }

    public void attach(Context context, NewsListView listener) {
        this.listener = listener;

        Point point = DisplayUtils.getScreenSize(context);
        screenHeight = point.y;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (listener == null) {
            return;
        }
        totalDy += dy;
        // Show the bar on a fast upward scroll once past the first screen, hide it otherwise
        if (shouldShowBar(recyclerView, dy)) {
            listener.setGotoTopVisibility(View.VISIBLE);
        } else if (shouldHideBar(recyclerView, dy)) {
            listener.setGotoTopVisibility(View.GONE);
        }
    }
}
