/*
 * Keeps the adapter's news items in step with NewsUpdateEvent events. applyUpdate first finds the
 * item by newsId through findAndSync, which also copies the reaction and collection fields, and it
 * ignores events for news not in the list. It then switches on the event type to copy more fields,
 * rebind a saved action holder, delete the item, or ask for a full or single-item refresh. The
 * removal steps also reach the optional presenter, the NewsStore and the ItemUpdateCallback
 * supplied by the list.
 */
package com.belvalin.mvp.ui.main.newslist.utils;

import android.support.v7.widget.RecyclerView;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.mvp.model.local.NewsStore;
import com.belvalin.mvp.ui.main.newslist.presenter2.BaseNewsPresenter;

/**
 * 新闻更新管理器
 */

public class NewsItemUpdater {

    /**
     * Optional and set through the chainable setPresenter. Every use checks it for null, so
     * updates still run without one.
     */
    private BaseNewsPresenter presenter;

    private NewsListAdapter adapter;

    public NewsItemUpdater(NewsListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 查找并同步更新list中的新闻
     *
     * @return 返回更新的位置
     */
    public int findAndSync(NewsItem newsItem) {
        final int size = adapter.getDataSet().size();
        NewsItem item;
        // Linear scan by newsId that skips null entries. The first matching item is synced and its
        // index returned; -1 means no match.
        for (int i = 0; i < size; ++i) {
            item = (NewsItem) adapter.getItem(i);
            if (item != null && item.newsId.equals(newsItem.newsId)) {
                // copy 同步更新的数据
                item.angryCount = newsItem.angryCount;
                item.dislikeCount = newsItem.dislikeCount;
                item.voteStatus = newsItem.voteStatus;
                item.collected = newsItem.collected;
                return i;
            }
        }
        return -1;
    }

    public NewsItemUpdater setPresenter(BaseNewsPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    /**
     * 将新闻更新事件分发给actions view或其他
     */
    public void applyUpdate(NewsUpdateEvent event, ItemUpdateCallback itemUpdateCallback, int updateFlag) {
        final int pos = findAndSync(event.news);
        if (pos < 0) {
            return; // 不在当前页的新闻
        }
        // Repeats the same scan as findAndSync, so it returns the item already synced at pos and
        // is not null here.
        NewsItem newsContent = findItem(event.news);
        switch (event.type) {
            case 1:
                // 举报后删除数据及新闻
                adapter.remove(event.target);
                if (presenter != null) {
                    presenter.deleteAfterReport(event.news);
                }
                return;
            case 2:
            case 3:
            case 6:
            case 16:
                newsContent.angryCount = event.news.angryCount;
                // The action bar shows the like count and state from likeCount and liked.
                newsContent.likeCount = event.news.likeCount;
                newsContent.liked = event.news.liked;
                newsContent.voteStatus = event.news.voteStatus;
                newsContent.dislikeCount = event.news.dislikeCount;
                newsContent.reactionState = event.news.reactionState;
                // Rebinding the saved holder updates the visible action bar directly and returns
                // before notifyItemChanged. Only an event whose updateFlag equals the caller's
                // flag may do this; otherwise the change falls through to a normal item refresh.
                if (event.holder != null && event.holder instanceof NewsActionHolder) {
                    if (updateFlag == event.updateFlag) {
                        // 拿出保存的vh来更新
                        ((NewsActionHolder) event.holder).bind(newsContent, pos);
                        return;
                    }
                }
                break;
            case 4:
            case 5:
                if (itemUpdateCallback != null) {
                    itemUpdateCallback.onItemRemoved(event, pos);
                }
                return;
            case 8:
            case 11:
                removeItemView(event, itemUpdateCallback, pos);
                return;
            case 10:
                // Updates data only and returns without notifying the adapter, so the row shows
                // the new values only when it is next bound.
                newsContent.updateComments(event.news);
                newsContent.happyCount = event.news.happyCount;
                return;
            case 12:
            case 13:
                //重新拉取数据
                newsContent.updateFrom(event.news);
                // The whole list is refreshed, not just pos, after the full copy from the event.
                adapter.notifyDataSetChanged();
                return;
            case 14:
                newsContent.imageCount = event.news.imageCount;
                break;
            // Nothing is copied; the break only leads to the single-item refresh below.
            case 15:
                break;
            default:
                return;
        }
        // Reached only through the breaks above: reaction updates without a matching saved holder,
        // and the last two cases.
        adapter.notifyItemChanged(pos);
    }

    /**
     * 查找并获取list中的新闻
     */
    public NewsItem findItem(NewsItem newsItem) {
        final int size = adapter.getDataSet().size();
        NewsItem item;
        for (int i = 0; i < size; ++i) {
            item = (NewsItem) adapter.getItem(i);
            if (item != null && item.newsId.equals(newsItem.newsId)) {
                return item;
            }
        }
        return null;
    }

    private void removeItemView(NewsUpdateEvent event, ItemUpdateCallback itemUpdateCallback, int position) {
        NewsItem item = event.news;
        if (item == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = null;
        if (itemUpdateCallback != null) {
            // The holder is requested at position + 1 rather than position. If it is a video
            // holder, autoplay is switched off before the video is started.
            viewHolder = itemUpdateCallback.getViewHolder(position + 1);
        }
        if (viewHolder != null && viewHolder instanceof BaseVideoViewHolder) {
            BaseVideoViewHolder videoHolder = (BaseVideoViewHolder) viewHolder;
            videoHolder.setAutoPlay(false);
            videoHolder.startVideo();
        }
        // Removes event.news itself from the data set, not the item found by findAndSync. It then
        // refreshes the whole list, drops the news from the presenter's cache and, if it was
        // collected, from NewsStore.
        adapter.getDataSet().remove(item);
        adapter.notifyDataSetChanged();
        if (presenter != null) {
            presenter.deleteNewsFromCache(item);
        }
        if (item.collected) {
            NewsStore.getInstance().remove(item);
        }
        if (itemUpdateCallback != null) {
            // The callback hears of the change last, after the data, cache and store have all been
            // updated.
            itemUpdateCallback.onItemChanged(event, position);
        }
    }

    /**
     * newslist更新item的callback
     */
    public interface ItemUpdateCallback {

        /**
         * Called for types 4 and 5 in place of any data change here, so the implementer handles
         * the removal.
         */
        void onItemRemoved(NewsUpdateEvent event, int position);

        void onItemChanged(NewsUpdateEvent event, int position);

        RecyclerView.ViewHolder getViewHolder(int position);
    }
}
