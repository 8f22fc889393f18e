/*
 * Binds a news item to a list row that shows a video cover, title, duration and action bar, and
 * plays the video inline through a player supplied by the subclass's playback manager.
 * attachNewsItem fills the row and wires the cover click and the container detach listener. A
 * cover click opens a confirm dialog that either starts inline playback or opens the immersive
 * player. prepareAndPlay stops every other player, registers the state callback, creates the
 * player and reports the play. The state callback logs how long playback took to reach state 3
 * after registration. Subclasses supply the URL, cover binding, player setup, analytics tag and
 * playback manager.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.action.VideoNewsActionHolder;
import com.belvalin.adapters.vh.recycler.news.image.NewsImageHolder;
import com.belvalin.adapters.vh.recycler.news.video.controls.VideoControlListener;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoCacheManager;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.dialog.confirm.NewsActionDialog;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.bus.events.NewsEvent;
import com.belvalin.bus.events.NewsEvent2;
import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.PlayerViewContainer;
import com.belvalin.library.video.callback.PlayerCallback;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.main.fragments.MainFragmentHelper;
import com.belvalin.mvp.ui.main.newslist.immerse.ImmerseVideoActivity;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.res.AppResources;
import com.belvalin.settings.SettingsHelper;
import com.belvalin.bus.AppEventBus;
import com.belvalin.stats.item.ItemEventFactory;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.FontHelper;
import com.belvalin.utils.LogUtil;
import com.belvalin.utils.click.ClickUtils;
import com.belvalin.widgets.VideoLoadingView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.videolibrary.widget.listener.VideoItemListener;

import de.greenrobot.event.EventBus;

public abstract class BaseVideoViewHolder extends NewsImageHolder
        implements com.videolibrary.autoplay.items.VideoViewHolder {

    /**
     * Shared by every instance and computed once, by the first constructor that finds the value
     * still -1: 202.2dp converted to pixels.
     */
    protected static int videoHeightPx = -1;
    /**
     * Shared by every instance and filled by the first constructor that finds it zero or below,
     * from the screen size's x value.
     */
    protected static int screenWidth = 0;
    protected DogPlayerView playerView;
    protected ViewGroup playerContainerView;
    protected PlayerViewContainer playerViewContainer;
    protected VideoLoadingView loadingView;
    protected View dividerLine;
    protected TextView durationTv;
    protected VideoControlListener playerListener;
    protected NewsActionHolder actionHolder;
    /**
     * Reset from getVideoUrl on each attachNewsItem, and used as the key for preload, cache and
     * current-player checks.
     */
    protected String videoUrl = "";
    protected String coverUrl = "";
    /**
     * Adapter position of the bound item, used in events and analytics, and passed to
     * updateDividerVisibility.
     */
    protected int position;
    /**
     * Set to true again on every attachNewsItem. While false, stopOnDetach does nothing.
     */
    private boolean autoPlay = true;
    private TextView mutedTv;
    private PlayerCallback playerCallback = null;
    /**
     * Set by registerCallback and cleared on the first state 3 after it, so the wait time is
     * logged at most once per registration.
     */
    private boolean waitingForPlay = false;
    private long playStartTime;
    private boolean fullscreenMode = false;
    /**
     * Time of the last accepted playVideo call, used to drop repeats within 1500 ms. Its initial
     * zero lets the first call through.
     */
    private long lastPlayTime;
    private View.OnClickListener coverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog receives videoUrl, and onConfirm picks the next step: inline playback in
            // fullscreen mode, or the immersive activity otherwise.
            new NewsActionDialog(getContext(), mNewsItem) {

                @Override
                protected void onConfirm() {
                    if (fullscreenMode) {
                        startPlayback();
                    } else {
                        openImmersePlayer();
                    }
                }
            }.show(videoUrl);
        }
    };

    public BaseVideoViewHolder(View itemView) {

        super(itemView);
        loadingView = (VideoLoadingView) findViewById(AppResources.IdRes.video_loading_view);
        durationTv = (TextView) findViewById(AppResources.IdRes.video_duration_tv);
        // Skipped after the first instance, because the static field keeps the computed height for
        // all later rows.
        if (videoHeightPx == -1) {
            videoHeightPx = DisplayUtils.dp2px(getContext(), 202.2f);
        }
        playerContainerView = (ViewGroup) findViewById(AppResources.IdRes.news_video_player);
        playerViewContainer = (PlayerViewContainer) findViewById(AppResources.IdRes.container);
        dividerLine = findViewById(AppResources.IdRes.news_divide_line_view);
        if (screenWidth <= 0) {
            Point size = DisplayUtils.getScreenSize(getContext());
            screenWidth = size.x;
        }
        mutedTv = (TextView) findViewById(AppResources.IdRes.video_muted_tv);
    }

    private void updateDurationLabel() {
        if (durationTv == null)
            return;

        if (mNewsItem == null)
            return;

        // Both an empty duration and the literal text "null" hide the label.
        if (TextUtils.isEmpty(mNewsItem.videoDuration) || "null".equals(mNewsItem.videoDuration)) {
            // 空则隐藏
            durationTv.setVisibility(View.GONE);

        } else {
            durationTv.setVisibility(View.VISIBLE);
            durationTv.setText(mNewsItem.videoDuration);
        }
    }

    /**
     * 打开沉浸式的播放页面
     */
    private void openImmersePlayer() {
        // Saves the current playback offset (0 when no player exists) in the item's extras under
        // this key, so the immersive screen can read it.
        mNewsItem.extras.putLong("video_poistion", playerView != null ? playerView.getCurrentPosition() : 0);

        EventBus.getDefault().post(new NewsEvent(2));

        ImmerseVideoActivity.start(getContext(), mNewsItem, false);
    }

    private void initPlayer() {
        // Runs first, so the wait timer starts and the callback is set on the manager before the
        // player view is created.
        registerCallback();
        playerView = getPlaybackManager().createPlayerView(this, playerViewContainer, getPlayerType());
        // Needs mNewsItem to be bound, so attachNewsItem must come first.
        playerView.setTitle(mNewsItem.title);
        setupPlayer();
    }

    /**
     * Clears the row's overlays, attaches the existing player view through the helper and resumes
     * the manager, without creating a new player.
     */
    private void resetPlayback() {
        resetPlayerState();
        VideoAdapterHelper.attachPlayerView(playerView);
        getPlaybackManager().resume();
    }

    private void playVideo() {
        // For example, with lastPlayTime at 10000 and a call at 11000, the difference is 1000,
        // which is under 1500, so the call returns without recording anything.
        if (System.currentTimeMillis() - lastPlayTime < 1500) {
            return;
        }
        lastPlayTime = System.currentTimeMillis();

        //点击播放统计
        if (actionHolder != null) {
            actionHolder.recordItemClick(mNewsItem);
            actionHolder.recordLike(mNewsItem);
        }

        // The loading report uses the stored item and position, not values passed in.
        reportLoading(getNewsItem(), getNewsPosition());
    }

    /**
     * 是否是真正的视频
     */
    private boolean isVideoType() {
        // Matches only a non-empty category equal to "youtube_video" or "video"; the comparison is
        // case-sensitive.
        boolean isTypeExist = !TextUtils.isEmpty(mNewsItem.category);
        boolean isVideo = isTypeExist && (mNewsItem.category.equals("youtube_video")
                || mNewsItem.category.equals("video"));
        return isTypeExist && isVideo;
    }

    /**
     * 检测当前是否有视频
     */
    private boolean isPlayerOnScreen() {
        // Compares the manager's play state to the value 1; any other state counts as not on
        // screen.
        return getPlaybackManager().getPlayState() == 1;
    }

    /**
     * 检测播放器是不是在当前布局显示
     */
    private boolean isCurrentPlayer() {
        Object holder = getPlaybackManager().getCurrentHolder();
        // Calls this holder's equals on the manager's current holder, so a null holder gives
        // false.
        return equals(holder);
    }

    /**
     * 播放状态变更回调
     */
    private void onPlayStateChanged(int state) {
        // Only state 3 is handled. All other states are ignored.
        if (state == 3) {
            if (waitingForPlay) {
                waitingForPlay = false;

                //等待的时间
                long waitMs = System.currentTimeMillis() - playStartTime;

                // A zero gap, which can happen when the state change arrives within the same
                // millisecond, is not logged.
                if (waitMs > 0L) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("time_ms", waitMs);

                    LogUtil.debug("", "### play video wait ts : " + waitMs);
                    // For example, with tag "list" the event name becomes
                    // "play_video_wait_time_list_v2", and the bundle carries the wait in
                    // milliseconds.
                    Analytics.logEvent("play_video_wait_time_" + getAnalyticsTag() + "_v2", bundle);
                }
            }
        }
    }

    /**
     * 更新分割线的状态
     */
    private void updateDividerVisibility(int state) {
        // The value passed in is the adapter position from attachNewsItem.
        if (dividerLine == null || mNewsItem == null) {
            return;
        }

        // For category "video", position 0 hides the divider and any other position shows it. The
        // checks below run afterwards and can still hide it.
        if (isVideoType()) {
            if (state == 0) {
                dividerLine.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }
        }

        // Items without a detail view always lose the divider, whatever the category.
        if (!mNewsItem.isShowDetail()) {
            dividerLine.setVisibility(View.GONE);
        }

        if (isFavoriteList()) {
            //如果是收藏页面
            dividerLine.setVisibility(View.GONE);
        }
    }

    public static void postItemOpened(NewsItem item) {
        // Type 1 event carrying the opened item; postItemOpened is static, so it can be called
        // without a holder.
        EventBus.getDefault().post(new NewsEvent(item, 1));
    }

    private void loadCover(String coverUrl) {
        // The cover ImageView belongs to the loading view and replaces the inherited newsImageView
        // on every bind.
        newsImageView = loadingView.getVideoCover();
        if (newsImageView == null)
            return;

        // With no URL, the loading placeholder is shown and no request is made.
        if (TextUtils.isEmpty(coverUrl)) {
            newsImageView.setImageResource(getLoadingImageRes());
            return;
        }

        loadImage(coverUrl, newsImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load triggers onLoadFailed only when the network monitor reports the
                // device offline. Other failures are ignored.
                if (BelvaLinApp.getInstance().getNetworkMonitor().isOffline()) {
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * 设置标题，标题为空时隐藏
     */
    private void bindTitle(NewsItem item) {
        if (!TextUtils.isEmpty(item.title)) {
            FontHelper.getInstance().applyTypeface(titleTv);
            setupTitle();
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setText("");
            titleTv.setVisibility(View.GONE);
        }
    }

    public void clearPlayerContainer() {
        if (playerViewContainer == null)
            return;

        playerViewContainer.removeAllViews();
    }

    protected void stopOnDetach() {
        if (!autoPlay) {
            return;
        }
        // Acts only when a video is playing, that video is this row's URL, and this holder owns
        // the player.
        if (isPlayerOnScreen() && hasPlayerForUrl() && isCurrentPlayer()) {
            //先重置视频布局
            resetViews();
            // Outside the favorites page the player leaves the list through a detail event. On the
            // favorites page, startVideo is called instead.
            if (isDetachAllowed()) {
                postDetailEvent();
            } else {
                startVideo();
            }
        }
    }

    protected boolean hasPlayerForUrl() {
        return getPlaybackManager().isCurrentUrl(videoUrl);
    }

    protected void postDetailEvent() {
        // Type 1 event with the item, its position and the cover URL.
        NewsEvent2 newsEvent = new NewsEvent2(1, mNewsItem, position);
        newsEvent.imageUrl = coverUrl;
        EventBus.getDefault().post(newsEvent);
    }

    /**
     * 是否是视频收藏页
     */
    public boolean isFavoriteList() {
        return isFavoritePage;
    }

    /**
     * get current position
     */
    public int getNewsPosition() {
        return position;
    }


    /**
     * 返回当前view的父布局(视频播放器 container)
     */
    public ViewGroup getPlayerContainer() {
        return playerContainerView;
    }

    /**
     * get my player view
     */
    public DogPlayerView getPlayerView() {
        return playerView;
    }

    public NewsActionHolder getItemAdapter() {
        return actionHolder;
    }

    @Override
    protected NewsActionHolder createSubHolder() {
        return new VideoNewsActionHolder(itemView);
    }

    /**
     * set title, info and action view alpha
     */
    public void setTitleAlpha(float alpha) {
        // Returns early when the alpha already matches. Otherwise infoTextView and actionHolder
        // must exist, and actionHolder is created in attachNewsItem.
        if (null == titleTv || titleTv.getAlpha() == alpha) {
            return;
        }
        titleTv.setAlpha(alpha);
        infoTextView.setAlpha(alpha);
        actionHolder.getView().setAlpha(alpha);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position parameter is ignored; the event carries the stored position.
        EventBus.getDefault().post(new NewsEvent2(4, mNewsItem, this.position));
    }

    /**
     * set player listener
     */
    public void setPlayerListener(VideoControlListener listener) {
        // A non-null listener is only stored here and is consulted by startPlayback. A null
        // listener also removes the click listener from the current player's controls, when they
        // exist.
        playerListener = listener;
        if (playerListener == null) {
            if (playerView != null) {
                if (null != playerView.getPlayerControlsWrapper()) {
                    playerView.getPlayerControlsWrapper().setOnControlClickListener(null);
                }
            }
        }
    }

    /**
     * bind cover image by bean
     */
    protected abstract void bindCover(ImageItem coverImage);

    /**
     * 上报video开始loading
     */
    protected void reportLoading(NewsItem item, int pos) {
        // Tags the item with area "loading_area" before posting the event built from it, so the
        // tag is written into the shared item.
        item.putExtraString("area", "loading_area");
        AppEventBus.getInstance().post(ItemEventFactory.create(item, pos, false));
    }

    public final void playWithLoginCheck(String url) {
        // 视频已预加载时直接播放
        if (isPreloaded()) {
            resetPlayback();
            return;
        }

        new NewsActionDialog(getContext(), mNewsItem) {
            @Override
            protected void onConfirm() {
                // After confirmation, saves the current network type and then shows loading while
                // the manager loads videoUrl.
                SettingsHelper.saveNetworkType(BaseVideoViewHolder.this.getContext(),
                        ConnectionPolicy.getInstance().getNetworkType(BaseVideoViewHolder.this.getContext()));
                BaseVideoViewHolder.this.releaseCurrent();
            }
        }.show(url);
    }

    @Override
    public void setRead(boolean isRead) {
    }

    @Override
    public void attachNewsItem(int position, NewsItem bean) {
        //播放的状态
        autoPlay = true;
        // Runs before mNewsItem is replaced, so title and duration visibility are first reset from
        // the previous item, if there was one.
        resetViews();
        mNewsItem = bean;
        this.position = position;
        // Read after mNewsItem and position are set, because the subclass builds the URL from the
        // bound item.
        videoUrl = getVideoUrl();
        loadingView.hideDownload();

        // Created on the first bind only and reused for every later item this row shows.
        if (actionHolder == null) {
            actionHolder = createSubHolder();
        }
        setupSourceAndPublishTime(bean);
        actionHolder.setFavorite(isFavoritePage);
        actionHolder.bind(bean, position);
        ImageItem coverImage = getFirstImage(mNewsItem);
        // Cleared on every bind so a previous item's cover URL does not carry over. The first
        // image must not be null.
        coverUrl = "";
        if (!TextUtils.isEmpty(coverImage.url)) {
            coverUrl = coverImage.url;
        }
        loadCover(coverUrl);
        bindCover(coverImage);
        bindTitle(bean);
        updateDurationLabel();
        updateDividerVisibility(position);
        installLongClickListener(loadingView);
        // Replaced on each bind; the container calls stopOnDetach when the player view is
        // detached.
        playerViewContainer.setOnDetachListener(new PlayerViewContainer.DetachListener() {
            @Override
            public void onDetach() {
                stopOnDetach();
            }
        });
        loadingView.setOnClickListener(coverClickListener);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BaseVideoViewHolder setFullscreenMode(boolean fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
        return this;
    }

    @Override
    public void onItemLongClick(View v, int position) {
    }

    protected void startPlayback() {
        // The listener handles the request only when one is set and the connection policy allows
        // auto-play. Otherwise the video plays here with sound.
        if (playerListener != null && ConnectionPolicy.getInstance().isAutoPlayAllowed(getContext())) {
            playerListener.onPlayRequest(mNewsItem, position);
            return;
        }

        playWithSound();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    protected void clickItemView(NewsItem item, ItemClickListener<NewsItem> listener) {
        // The item and listener parameters are not used; the stored item and position drive
        // navigation.
        ClickUtils.recordClick(itemView);
        EventBus.getDefault().post(new NewsEvent(2));
        // The detail screen gets "favorite" as its source on the favorites page, and the item's
        // own news source elsewhere.
        String source = isFavoritePage ? "favorite" : mNewsItem.getNewsSource();
        //点击去详情页面
        NewsDetailPresenter.jumpToDetailActivity(getContext(), position, mNewsItem,
                source, "blank");
        MainFragmentHelper.onVideoInteraction();
        postItemOpened(mNewsItem);
    }

    public void setMuted(boolean isMuted) {
        if (mutedTv != null) {
            mutedTv.setVisibility(isMuted ? View.VISIBLE : View.GONE);
        }
    }


    public void playWithSound() {
        // prepareAndPlay can return without creating a player when the URL is empty, so the volume
        // goes to whatever player view the holder already has, if any.
        prepareAndPlay();
        if (playerView != null) {
            //设置声音
            playerView.setVolume(100.0f);
        }
    }

    public void playMuted() {
        prepareAndPlay();
        if (playerView != null) {
            //播放静音
            playerView.setVolume(0.0f);
        }
    }

    @Override
    public View getNewsImageView() {
        return newsImageView;
    }

    protected void prepareAndPlay() {
        //停止界面上所有视频
        VideoAdapterHelper.stopAll();
        //检测是否url地址为空
        if (TextUtils.isEmpty(videoUrl)) {
            LogUtil.debug("", "### ======> video url is empty : ");
            return;
        }

        MainFragmentHelper.onVideoInteraction();
        // Creates a new player view on every call. playVideo then applies the 1500 ms debounce
        // only to the statistics.
        initPlayer();
        playVideo();
    }

    /**
     * get player listener
     */
    public VideoControlListener getPlayerListener() {
        return playerListener;
    }

    public void restorePlayback() {
        VideoCacheManager cacheManager = VideoCacheManager.getInstance();
        // Each manager is released unless its current URL is this row's, so only a cached or
        // preloaded copy of this video survives.
        if (!cacheManager.isCurrentUrl(videoUrl)) {
            cacheManager.release();
        }
        VideoPreloadManager preloadManager = VideoPreloadManager.getInstance();

        if (!preloadManager.isCurrentUrl(videoUrl)) {
            preloadManager.release();
        }

        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        MainFragmentHelper.onVideoInteraction();
        // Rebuilds the player without playVideo, so no click, like or loading report is recorded.
        initPlayer();
    }

    public abstract VideoAdapterHelper getPlaybackManager();

    protected void registerCallback() {
        // Restarts the wait timer on each registration. The callback object is created once and
        // reused.
        playStartTime = System.currentTimeMillis();
        waitingForPlay = true;

        if (playerCallback == null) {
            playerCallback = new PlayerCallback() {
                @Override
                public void onStateChanged(int state) {
                    onPlayStateChanged(state);
                }
            };
        }
        getPlaybackManager().setPlayerCallback(playerCallback);
    }

    /**
     * log event tag
     */
    protected abstract String getAnalyticsTag();

    protected abstract void setupPlayer();

    protected final void releaseCurrent() {
        // Shows the loading state before the load starts, so the duration label and download
        // button are hidden first.
        resetLoading();
        getPlaybackManager().loadVideo(videoUrl);
    }

    /**
     * is player detach allowed
     */
    protected boolean isDetachAllowed() {
        //如果是收藏页面则不需要detach播放器
        return !isFavoritePage;
    }

    public abstract void startVideo();

    /**
     * get video url
     */
    protected abstract String getVideoUrl();

    /**
     * check video is preloaded
     */
    public boolean isPreloaded() {
        return getPlaybackManager().isPreloaded(videoUrl);
    }

    @Override
    protected void setupSourceAndPublishTime(NewsItem bean) {
        super.setupSourceAndPublishTime(bean);
        if (infoTextView != null) {
            // Applies 12dp of horizontal padding with no vertical padding after the parent has set
            // the text.
            int padding = DisplayUtils.dp2px(getContext(), 12f);
            infoTextView.setPadding(padding, 0, padding, 0);
        }
    }

    protected int getPlayerType() {
        // Default type 1 passed to createPlayerView; subclasses can return another value.
        return 1;
    }

    /**
     * Empty by default; called from loadCover only when a cover fails to load while offline.
     */
    protected void onLoadFailed() {
    }

    public void resetViews() {
        // Restores title and duration from the bound item, then shows the start button.
        updateTitleVisibility();
        updateDurationLabel();
        loadingView.showStartButton();
    }

    public void updateTitleVisibility() {
        if (mNewsItem != null && !TextUtils.isEmpty(mNewsItem.title)) {
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
    }

    public void resetPlayerState() {
        // Hides everything drawn over the video (title, duration and the loading view) so the
        // player shows unobstructed.
        hideTitle();
        durationTv.setVisibility(View.GONE);
        loadingView.hideAll();
    }

    protected void hideTitle() {
        titleTv.setVisibility(View.GONE);
    }

    public void resetLoading() {
        // Hides the duration and download button, then shows the spinner while the video loads.
        durationTv.setVisibility(View.GONE);
        loadingView.hideDownload();
        loadingView.showLoading();
    }
}
