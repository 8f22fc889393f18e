package com.belvalin.mvp.ui.main.newslist.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belvalin.adapters.vh.recycler.news.video.cache.VisibleVideoHolder;

/**
 * 新闻列表显示视频工具类
 */

public class ItemVisibilityHelper {

    public static void triggerVisibleItem(RecyclerView recyclerView, VisibleVideoHolder visibleVideoItem) {
        if (recyclerView == null) {
            return;
        }
        // The layout manager must be a LinearLayoutManager, or this cast throws. visibleVideoItem
        // is not null-checked.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.ViewHolder nextTo = recyclerView.findViewHolderForAdapterPosition(visibleVideoItem.position + 1);
        int firstVisible = layoutManager.findFirstVisibleItemPosition() - 1;
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Autoplay needs all three: position between firstVisible and lastVisible inclusive, the
        // holder's view shown, and the holder at adapter position + 1 being that same holder.
        if (visibleVideoItem.position >= firstVisible && visibleVideoItem.position <= lastVisible) {
            if (visibleVideoItem.holder != null && visibleVideoItem.holder.itemView.isShown()) {
                if (nextTo == (visibleVideoItem.holder)) {
                    visibleVideoItem.holder.autoPlay();
                }
            }
        }
    }
}
