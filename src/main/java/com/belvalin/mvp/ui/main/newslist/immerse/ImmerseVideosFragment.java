/*
 * Shows a scrolling list of videos that starts with the opened item and grows with related videos,
 * fetched at start and on each load-more. A VideoPlayerController, fed by videoViewProvider and a
 * ViewportHelper, picks which visible holder plays; scroll callbacks and delayed main-thread posts
 * drive it. EventBus events advance to the next video, change the id used for fetching, and apply
 * item updates through NewsItemUpdater. Players are paused on pause or when the fragment is
 * hidden, unless a NewsEvent of type 2 asked to keep playing for one pause.
 */
package com.belvalin.mvp.ui.main.newslist.immerse;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.aspsine.irecyclerview.XRecyclerView;
import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.adapters.vh.recycler.news.video.cache.VisibleVideoHolder;
import com.belvalin.adapters.vh.recycler.news.video.immerse.ImmerseHolderFactory;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoCacheManager;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.NewsEvent;
import com.belvalin.bus.events.NewsUpdateEvent;
import com.belvalin.mvp.ui.BaseFragment;
import com.belvalin.mvp.ui.main.newslist.utils.ItemVisibilityHelper;
import com.belvalin.mvp.ui.main.newslist.utils.NewsItemUpdater;
import com.belvalin.playback.VideoPositionEvent;
import com.belvalin.res.R;
import com.belvalin.widgets.layoutmanager.CenterLayoutManager;
import com.belvalin.widgets.ptr.pulse.BelvaLinFooter;
import com.videolibrary.autoplay.controller.VideoPlayerController;
import com.videolibrary.autoplay.controller.VisibilityUtils;
import com.videolibrary.autoplay.items.VideoViewHolder;
import com.videolibrary.autoplay.scroll.VideoViewProvider;
import com.videolibrary.autoplay.scroll.ViewportHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ImmerseVideosFragment extends BaseFragment implements ImmerseVideoView,
                                                                   NewsItemUpdater.ItemUpdateCallback {

    private final NewsListAdapter adapter = new NewsListAdapter(new ImmerseHolderFactory());
    private XRecyclerView videoRecycler;
    private LinearLayoutManager layoutManager;
    private ImmerseVideoPresenter presenter = new ImmerseVideoPresenter();
    private NewsItem newsItem;
    private String newsId;
    private boolean fromPush = false;
    /**
     * Every delayed task runs on the main looper, where the recycler and its holders may be
     * touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayerController videoPlayerController;
    /**
     * Set by a NewsEvent of type 2 and consumed by the next onPause, which then skips pausing all
     * players once.
     */
    private boolean keepPlaying = false;
    /**
     * Last scroll state from the listener, passed to checkPlayback on each scroll.
     */
    private int scrollState;
    protected NewsItemUpdater actionHandler;

    /**
     * Lets the controller count items and reach the holder at an adapter position; a position with
     * no laid-out VideoViewHolder gives null.
     */
    private VideoViewProvider videoViewProvider = new VideoViewProvider() {
        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public VideoViewHolder getVideoItem(int position) {
            RecyclerView.ViewHolder holder = videoRecycler.findViewHolderForAdapterPosition(position);
            return holder instanceof VideoViewHolder
                   ? (VideoViewHolder) holder : null;
        }
    };

    /**
     * The item is kept only in a field; initViews puts it at the head of the list and takes its id
     * for the first related fetch.
     */
    public static ImmerseVideosFragment newInstance(NewsItem newsItem) {
        ImmerseVideosFragment fragment = new ImmerseVideosFragment();
        fragment.newsItem = newsItem;
        return fragment;
    }

    private void onScrollIdle(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Nothing starts when the list is empty or when either the preload or the cache
            // manager already reports playback; otherwise startPlayback is posted to run after the
            // current scroll callback returns.
            if (adapter.getItemCount() <= 0 || isPlaying()) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoPlayerController.startPlayback();
                }
            });

        }
    }

    /**
     * Plays with sound only when the holder at the position is a laid-out BaseVideoViewHolder
     * whose player is absent or in video state 0; a holder that is off screen gives null and is
     * skipped.
     */
    private void playVideoAt(int position) {
        if (position > adapter.getItemCount())
            return;

        RecyclerView.ViewHolder holder = videoRecycler.findViewHolderForAdapterPosition(position);
        if (holder instanceof BaseVideoViewHolder) {
            BaseVideoViewHolder videoHolder = (BaseVideoViewHolder) holder;
            if (videoHolder.getPlayerView() == null || videoHolder.getPlayerView().getVideoState() == 0) {
                videoHolder.playWithSound();
            }
        }
    }

    /**
     * Example: at position 3 in a list of 5, next is 4, so its visibility is checked and the list
     * scrolls to it; because 4 is the last index, another related page is also requested. When
     * next equals the count, nothing scrolls.
     */
    private void scrollToNextVideo(int position) {
        int next = position + 1;
        if (next < adapter.getItemCount()) {
            // Checked before the smooth scroll starts, so only a next holder that is already fully
            // on screen is queued to play.
            checkVisibility(next);
            videoRecycler.smoothScrollToPosition(next);
        }

        if (next == adapter.getItemCount() - 1) {
            videoRecycler.loadMore();
        }
    }

    /**
     * Replays the controller's current item by sending its holder a click at its own position, as
     * a tap would; any item that is not a BaseVideoViewHolder is ignored.
     */
    private Runnable playCurrentTask = new Runnable() {
        @Override
        public void run() {
            VideoViewHolder holder = videoPlayerController.getViewportHelper().getCurrentVideoItem();
            if (holder != null && holder instanceof BaseVideoViewHolder) {
                BaseVideoViewHolder vh = (BaseVideoViewHolder) holder;
                vh.onItemClick(vh.itemView, vh.getPosition());
            }
        }
    };

    /**
     * Runs on every scroll delta; the post moves the check after the scroll callback, and it is
     * skipped while a player is running.
     */
    private void autoPlayCurrent() {
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (!isPlaying()) {
                    videoPlayerController.checkPlayback(scrollState);
                }
            }
        });
    }

    /**
     * Only a holder that is 100 percent visible is played, 300 ms later; at any lower percentage
     * the holder is only logged.
     */
    private void checkVisibility(final int position) {
        RecyclerView.ViewHolder holder = getViewHolder(position);

        if (holder != null && holder instanceof BaseVideoViewHolder) {
            BaseVideoViewHolder vh = (BaseVideoViewHolder) holder;
            vh.itemView.getHeight();
            int percentage = VisibilityUtils.getVisiblePercentage(vh.itemView);
            if (percentage == 100) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVideoAt(position);
                    }
                }, 300);
            }

            Log.e("", "### percentage " + percentage + " for position : " + position);
        }
    }

    /**
     * Playback in either manager counts as playing.
     */
    private boolean isPlaying() {
        return VideoPreloadManager.getInstance().isPlaying()
                || VideoCacheManager.getInstance().isPlaying();
    }

    /**
     * Runs 360 ms after initViews; if no holder is laid out at position 1 by then, playVideoAt
     * does nothing and nothing here tries again.
     */
    private void playFirstDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount() <= 0) {
                    return;
                }

                playVideoAt(1);
            }
        }, 360);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.immerse_video_fragment_layout;
    }

    /**
     * Returns this so it can be chained after newInstance, as the activity does; it has to be set
     * before onResume reads the flag.
     */
    public ImmerseVideosFragment setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
        return this;
    }

    @Override
    public void showRelatedVideos(List<NewsItem> newsItems) {
        adapter.addItems(newsItems);
        videoRecycler.loadMoreComplete();
    }

    @Override
    protected void initViews() {
        layoutManager = new CenterLayoutManager(getActivity());
        adapter.setAutoPlay(true);
        videoRecycler = (XRecyclerView) findView(R.id.video_recycler);
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setAdapter(adapter);
        // Only load-more is enabled, and each load-more asks for videos related to the current
        // newsId, which VideoPositionEvent action 1 can change.
        videoRecycler.setRefreshEnabled(false);
        videoRecycler.setLoadMoreEnabled(true);

        BelvaLinFooter footer = new BelvaLinFooter(getActivity());
        footer.setTextColor(0xFFB5B5B5);
        videoRecycler.setLoadMoreFooterView(footer);
        videoRecycler.setOnLoadMoreListener(new com.aspsine.irecyclerview.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.fetchRelatedVideos(newsId);
            }
        });

        // Without an item the list starts empty and no first fetch is made; later load-mores then
        // send a null id.
        if (newsItem != null) {
            adapter.addItemToHead(newsItem);
            newsId = newsItem.newsId;
            presenter.fetchRelatedVideos(newsId);
        }

        // The controller needs the layout manager and recycler set up above, and it has to exist
        // before the scroll listener can call into it.
        ViewportHelper viewportHelper = new ViewportHelper(layoutManager, videoRecycler);
        videoPlayerController = new VideoPlayerController(videoViewProvider, viewportHelper);

        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                onScrollIdle(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                autoPlayCurrent();
            }
        });

        presenter.attach(getActivity(), this);
        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Pairs with the unregister in onDestroy; the onEventMainThread methods below receive
        // events only between the two calls.
        EventBus.getDefault().register(this);
        actionHandler = new NewsItemUpdater(adapter);
        playFirstDelayed();
    }

    @Override
    public void onItemRemoved(NewsUpdateEvent event, int position) {
    }

    /**
     * An empty adapter closes the screen; otherwise the item after the changed one is tried 300 ms
     * later, so a change at position 2 plays position 3.
     */
    @Override
    public void onItemChanged(NewsUpdateEvent event, final int position) {
        if (adapter.getItemCount() == 0) {
            getActivity().finish();
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVideoAt(position + 1);
            }
        }, 300);

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(int position) {
        return videoRecycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Removing the pending task first keeps a single replay queued, so calls made within 300 ms of
     * each other collapse into the last one.
     */
    protected void schedulePlay() {
        handler.removeCallbacks(playCurrentTask);
        handler.postDelayed(playCurrentTask, 300);
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no event handler runs during the rest of the teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        presenter.detach();
    }

    public void onEventMainThread(VisibleVideoHolder event) {
        // Ignored unless the fragment is resumed and visible; among states, only 256 triggers the
        // visible item.
        if (!isResumed() || !getUserVisibleHint()) {
            return;
        }

        switch (event.state) {
            case 256:
                ItemVisibilityHelper.triggerVisibleItem(videoRecycler, event);
                break;
        }
    }

    public void onEventMainThread(VideoPositionEvent event) {
        // Action 1 switches the id used for later related fetches, and actions 2 and 3 both
        // advance past event.position; other actions do nothing.
        switch (event.action) {
            case 1:
                newsId = event.newsId;
                break;

            case 2:
            case 3:
                scrollToNextVideo(event.position);
                break;
        }
    }

    public void onEventMainThread(NewsEvent event) {
        switch (event.type) {
            case 2:
                keepPlaying = true;
                break;
        }
    }

    public void onEventMainThread(NewsUpdateEvent updateEvent) {
        if (updateEvent == null || updateEvent.item == null) {
            return;
        }

        // The update carries the activity's hash code, and this fragment receives the removed and
        // changed callbacks.
        actionHandler.applyUpdate(updateEvent, this, getActivity().hashCode());
    }

    @Override
    public void onPause() {
        super.onPause();
        // keepPlaying lasts for one pause only and is cleared whatever its value was.
        if (!keepPlaying) {
            VideoAdapterHelper.pauseAll();
        }
        keepPlaying = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen opened from a push never queues the replay on resume, because fromPush stays
        // true; any other screen queues it on every resume.
        if (!fromPush) {
            fromPush = false;
            schedulePlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding a fragment that has items pauses every player; becoming visible starts nothing
        // here.
        if (!isVisibleToUser && adapter != null && adapter.getItemCount() > 0) {
            VideoAdapterHelper.pauseAll();
        }
    }

}
