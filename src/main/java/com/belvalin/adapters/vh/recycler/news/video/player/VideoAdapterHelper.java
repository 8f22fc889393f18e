/*
 * A pool owns one player view, made on first use, and moves it into whichever holder's container
 * is playing. The pools are the instances of VideoPreloadManager and VideoCacheManager, and the
 * static helpers act on both. The player view reports each state change to stateListener, so
 * setState records it, updates the current holder's row and passes it to the registered callback.
 * playState is 1 while the view sits in a container and 0 after detach.
 */
package com.belvalin.adapters.vh.recycler.news.video.player;

import android.content.Context;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.video.exoplayer.Mp4ExoPlayerView;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.PlayerViewContainer;
import com.belvalin.library.video.callback.PlayerCallback;

/**
 * A playback pool: one player view that moves between the holders' containers. Play states as in
 * PlayerCallback (1 preparing, 3 playing, 4 paused, 5 buffering, 8 ended, -1 error).
 */
public class VideoAdapterHelper {

    /**
     * Set by init to the application context.
     */
    protected Context context;
    protected DogPlayerView playerView;
    /**
     * The holder whose container has the player view; detach clears it, so later states touch no
     * row.
     */
    private Object currentHolder;
    protected String currentUrl;
    private PlayerCallback playerCallback;
    /**
     * The last state the player reported; 0 after stop or release.
     */
    private int state;
    // 1 while the player view sits in a holder's container
    private int playState;

    private final PlayerCallback stateListener = new PlayerCallback() {
        @Override
        public void onStateChanged(int newState) {
            setState(newState);
        }
    };

    /**
     * A new array on each call, listing the two pools in the order the static helpers act on them.
     */
    private static VideoAdapterHelper[] pools() {
        return new VideoAdapterHelper[]{VideoPreloadManager.getInstance(), VideoCacheManager.getInstance()};
    }

    public static void stopAll() {
        for (VideoAdapterHelper pool : pools()) {
            pool.stop();
        }
    }

    public static void pauseAll() {
        for (VideoAdapterHelper pool : pools()) {
            pool.pause();
        }
    }

    /** Stops every video and takes the player views out of the list. */
    public static void stopPlayback() {
        for (VideoAdapterHelper pool : pools()) {
            // Stopped before it is detached, while the view is still in its container.
            pool.stop();
            pool.detach();
        }
    }

    /**
     * release drops each pool's player view, so the next createPlayerView makes a new one.
     */
    public static void reset() {
        for (VideoAdapterHelper pool : pools()) {
            pool.release();
        }
    }

    public static void onTabChanged() {
        stopPlayback();
    }

    /**
     * A null view is ignored; playState is set only in the pool that owns the view and only when
     * the view has a parent.
     */
    public static void attachPlayerView(DogPlayerView view) {
        if (view == null) {
            return;
        }
        view.setVisibility(android.view.View.VISIBLE);
        for (VideoAdapterHelper pool : pools()) {
            if (pool.playerView == view && view.getParent() != null) {
                pool.playState = 1;
            }
        }
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Moves the pool's player view (made on first use) into the holder's container. */
    public DogPlayerView createPlayerView(Object holder, PlayerViewContainer container, int playerType) {
        if (playerView == null) {
            // Made with the container's context and hooked to stateListener once, for the pool's
            // lifetime.
            playerView = new Mp4ExoPlayerView(container.getContext());
            playerView.setStateListener(stateListener);
        }
        // Views are moved only when the parent differs, so reusing the same container keeps the
        // view as it is; the view must leave its old parent before it can be added to a new one,
        // and removeAllViews clears what the container held before.
        if (playerView.getParent() != container) {
            detach();
            container.removeAllViews();
            container.addView(playerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentHolder = holder;
        playState = 1;
        return playerView;
    }

    private void detach() {
        if (playerView != null && playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        playState = 0;
        currentHolder = null;
    }

    protected void setState(int newState) {
        state = newState;
        // The row of the player shows its state: the player once it plays, its cover and start
        // button again (without the player) once the video has ended or failed.
        if (currentHolder instanceof BaseVideoViewHolder) {
            BaseVideoViewHolder holder = (BaseVideoViewHolder) currentHolder;
            if (newState == 3) {
                holder.resetPlayerState();
            } else if (newState == 8 || newState == -1) {
                holder.resetViews();
                holder.clearPlayerContainer();
                detach();
            }
        }
        if (playerCallback != null) {
            playerCallback.onStateChanged(newState);
        }
    }

    public void loadVideo(String url) {
        // The URL and state 1 are set before play starts, so isCurrentUrl and isPreparing already
        // hold while the video loads.
        currentUrl = url;
        setState(1);
        play(url);
    }

    /** Starts the url in the player view; subclasses turn their key into a stream first. */
    protected void play(String url) {
        // Does nothing until createPlayerView has made the view.
        if (playerView != null) {
            playerView.play(url, 0);
        }
    }

    public void start() {
        if (playerView != null) {
            playerView.start();
        }
    }

    public void resume() {
        if (playerView != null) {
            playerView.resume();
        }
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void stop() {
        if (playerView != null) {
            playerView.stop();
        }
        // The view stays in its container and the holder stays current; only the URL and state are
        // cleared, so isPreloaded turns false.
        currentUrl = null;
        state = 0;
    }

    public void release() {
        // Unlike stop, this takes the view out of the list and drops it.
        detach();
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
        currentUrl = null;
        state = 0;
    }

    public void refresh() {
        if (playerView != null && playerView.getPlayerControlsWrapper() != null) {
            playerView.getPlayerControlsWrapper().refresh();
        }
    }

    public void setPlayerCallback(PlayerCallback callback) {
        playerCallback = callback;
    }

    public int getPlayState() {
        return playState;
    }

    public int getState() {
        return state;
    }

    public boolean isPrepared() {
        return state == 3 || state == 4 || state == 5;
    }

    public boolean isPreparing() {
        return state == 1;
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public boolean isPlayingInPool() {
        return isPlaying() && playState == 1;
    }

    /**
     * True when this URL is loaded and playing, paused or buffering; false after stop, release or
     * for another URL.
     */
    public boolean isPreloaded(String url) {
        return isCurrentUrl(url) && playerView != null && isPrepared();
    }

    public boolean isCurrentUrl(String url) {
        // A null URL never matches, even when none is loaded.
        return url != null && url.equals(currentUrl);
    }

    public Object getCurrentHolder() {
        return currentHolder;
    }

    public DogPlayerView getPlayerView() {
        return playerView;
    }
}
