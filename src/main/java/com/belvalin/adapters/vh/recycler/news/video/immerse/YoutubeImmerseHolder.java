/*
 * Immersive version of the YouTube video holder that tracks one active holder across all
 * instances. Starting playback by click or through prepareAndPlay stops the holder that was active
 * before, using its long-click and detach paths. It then stores this holder in a static weak
 * reference and hands control to its ImmerseController. registerCallback applies the play mode to
 * the news item: immerse_auto at first, immerse_manual once startPlayback has run.
 */
package com.belvalin.adapters.vh.recycler.news.video.immerse;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.fetch.VideoViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.events.ImmerseEvent;
import com.belvalin.policy.ConnectionPolicy;

import java.lang.ref.WeakReference;

public class YoutubeImmerseHolder extends VideoViewHolder {

    /**
     * Held weakly, so the static field does not keep a recycled holder alive; each holder that
     * becomes active replaces it.
     */
    private static WeakReference<YoutubeImmerseHolder> sActiveHolder;

    private ImmerseController controller;

    private String playMode = "immerse_auto";

    public YoutubeImmerseHolder(View itemView) {
        super(itemView);
    }

    private void stopOldPlaybackIfExist() {
        // Skipped when the active holder is this one, so replaying the same item does not stop
        // itself.
        if (sActiveHolder != null && sActiveHolder.get() != null && sActiveHolder.get() != this) {
            YoutubeImmerseHolder old = sActiveHolder.get();
            //停掉youtube
            old.onItemLongClick(old.itemView, old.getAdapterPosition());

            // 向外停止
            old.stopOnDetach();
        }
    }

    @Override
    public void requestPlay() {
        // When ConnectionPolicy does not allow auto-play, the loading view's click handler runs
        // instead of playing with sound.
        if (ConnectionPolicy.getInstance().shouldAutoPlay(getContext())) {
            //如果是wifi模式下，自动播放视频
            playWithSound();
        } else {
            loadingView.performClick();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
        if (getPlaybackManager().isPlayingInPool()) {
            //如果正在播放池播放，则退出当前方法
            return;
        }

        stopOldPlaybackIfExist();
        // Recorded before requestPlay, so a start in another holder can find this one and stop it.
        sActiveHolder = new WeakReference<>(YoutubeImmerseHolder.this);

        getPlayerContainer().setAlpha(1.f);

        //启动
        controller.onPlayStarted();
        controller.bindPlayer(this.position);
        requestPlay();
    }

    @Override
    public void attachNewsItem(int position, NewsItem item) {
        super.attachNewsItem(position, item);
        if (controller == null) {
            controller = new ImmerseController(this);
        }
        controller.bindNewsItem(mNewsItem);
    }

    @Override
    protected void hideTitle() {
        // Don't need to hide title for immerse
    }

    @Override
    public void onItemLongClick(View view, int position) {
        controller.cancelFadeOut();
        super.onItemLongClick(view, position);
    }

    @Override
    protected void startPlayback() {
        de.greenrobot.event.EventBus.getDefault().post(ImmerseEvent.create(position));
        // No method here sets playMode back, so from now on it stays immerse_manual for this
        // holder.
        playMode = "immerse_manual";
        super.startPlayback();
    }

    @Override
    protected void prepareAndPlay() {
        stopOldPlaybackIfExist();
        sActiveHolder = new WeakReference<>(YoutubeImmerseHolder.this);

        getPlayerContainer().setAlpha(1.f);

        super.prepareAndPlay();

        controller.onPlayStarted();
        controller.bindPlayer(position);
    }

    @Override
    protected void registerCallback() {
        super.registerCallback();
        // Applied after the base registration, so the mode shows whether startPlayback has run.
        mNewsItem.setPlayMode(playMode);
    }

    @Override
    protected boolean isDetachAllowed() {
        return false;
    }
}
