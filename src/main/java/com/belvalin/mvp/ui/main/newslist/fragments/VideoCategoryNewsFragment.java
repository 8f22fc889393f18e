/*
 * Runs a news list for a video category on top of CalculateNewsFragment, with a VideoPresenter as
 * its presenter. EventBus handlers on the main thread preload the videos next to a playing row,
 * re-resolve video state for visible rows, activate a row for muted play, and apply pages
 * delivered through NewsListEvent. Data item i sits at adapter position i + 1 because of the
 * list's refresh header, so several handlers shift positions by one. Each page applied here resets
 * the "from_tab_video" flag on every item, and the bottom-tab subclass sets it again.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.belvalin.adapters.vh.recycler.news.video.controls.PendingVideoCallbacks;
import com.belvalin.adapters.vh.recycler.news.video.expiry.VideoUrlResolver;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.fetch.VideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.fetch.url.VideoPresenter2;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.NewsEvent2;
import com.belvalin.core.events.NewsListEvent;
import com.belvalin.core.events.VideoPlayEvent;
import com.belvalin.mvp.ui.main.newslist.presenter2.VideoPresenter;
import com.belvalin.utils.ListUtils;

import java.util.List;

public class VideoCategoryNewsFragment extends CalculateNewsFragment {

    private void refreshVisibleVideoState() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Subtracting one turns the first visible adapter position into a data index. When only
        // the header is at the top, the result is negative and nothing is done.
        int startPosition = layoutManager.findFirstVisibleItemPosition() - 1;
        int endPosition = layoutManager.findLastVisibleItemPosition();
        if (startPosition < 0) {
            return;
        }
        // A last visible position at or past the data size also stops the pass, so get(i) never
        // runs past the list.
        if (endPosition >= adapter.getDataSet().size()) {
            return;
        }
        for (int i = startPosition; i < endPosition; i++) {
            final NewsItem newsItem = ((NewsItem) getAdapter().getDataSet().get(i));
            final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof VideoViewHolder) {
                // For each row whose holder is a VideoViewHolder, the URL is resolved again. The
                // resolved item's state, images and gallery are copied into the list's own item
                // instead of replacing it, so the adapter keeps the same object.
                VideoUrlResolver.resolve(newsItem, 1, new VideoPresenter2((VideoViewHolder) viewHolder) {
                    @Override
                    public void play(NewsItem item, int cover) {
                        if (item != null) {
                            newsItem.copyStateFrom(item);
                            newsItem.images = item.images;
                            newsItem.gallery = item.gallery;
                        }
                    }
                });
            }

        }
    }

    protected void onNewsPageLoaded(final NewsListEvent page) {
        // Posted to fragmentHandler, so the page is applied later than the event that brought it.
        fragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (page.append) {
                    presenter.appendNews(page.newsList);
                } else {
                    presenter.addNewsToHead(page.newsList);
                }
                // Every item, old and new, is marked as not coming from the bottom tab once the
                // page is in.
                markFromVideoTab(false);
            }
        });
    }

    protected void markFromVideoTab(boolean fromBottomTab) {
        List<NewsItem> newsItems = adapter.getDataSet();
        // Skipped when ListUtils reports the list empty; otherwise each item's extras get the same
        // value.
        if (ListUtils.isNotEmpty(newsItems)) {
            for (NewsItem newsItem : newsItems) {
                newsItem.extras.putBoolean("from_tab_video", fromBottomTab);
            }
        }
    }

    @Override
    protected void createPresenter() {
        // The base presenter is not created; VideoPresenter takes its place, and the bottom-tab
        // subclass casts the presenter back to that type.
        presenter = new VideoPresenter();
    }

    public void onEventMainThread(VideoPlayEvent busEvent) {
        try {
            int position = busEvent.position;
            // Example: type 4 at position 5 preloads items 4 and 6. Position 0 and the last
            // position are skipped so both neighbours stay in range.
            if (busEvent.type == 4
                    && position > 0 && position < adapter.getItemCount() - 1) {
                /**
                 * We preLoad files from position -1 and position +1
                 */
                Log.e("", "### preload ( " + (position - 1) + ", " + (position + 1) + ")");
                VideoPreloader.getInstance().preload((NewsItem) adapter.getItem(position - 1));
                VideoPreloader.getInstance().preload((NewsItem) adapter.getItem(position + 1));
            } else if (busEvent.type == 5) {
                // Type 5 re-resolves video state for the rows on screen. Any exception is caught
                // and printed, so it does not leave the event handler.
                refreshVisibleVideoState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A row made active (its onItemClick) plays muted here; the shared player stops the last one.
    // Item i sits at adapter position i + 1, under the list's refresh header.
    public void onEventMainThread(NewsEvent2 event) {
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(event.position + 1);
        // Plays only if the holder at that position still shows the same item object, so a
        // recycled row is not activated; it then goes through the type-4 preload path for the
        // neighbours.
        if (event.type == 4 && vh instanceof BaseVideoViewHolder && ((BaseVideoViewHolder) vh).getNewsItem() == event.item) {
            new PendingVideoCallbacks((BaseVideoViewHolder) vh).setActive(vh.itemView, event.position);
            onEventMainThread(new VideoPlayEvent(4, event.position));
        } else if (event.type == 1) {
            // The playing row left the screen (its stopOnDetach): its video stops.
            VideoAdapterHelper.stopPlayback();
        }
    }

    public void onEventMainThread(NewsListEvent event) {
        if (!ListUtils.isEmpty(event.newsList)) {
            // Events carrying this adapter's own hash are ignored. Empty lists are ignored too.
            if (adapter.hashCode() == event.adapterHash) {
                return;
            }
            onNewsPageLoaded(event);
            // Runs at once, while the page itself is applied later through the posted runnable.
            adapter.notifyDataSetChanged();
        }
    }
}
