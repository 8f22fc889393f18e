/*
 * Immersive version of BaseVideoHolder that attaches an ImmerseController on bind and drives it
 * when playback starts. attachNewsItem has to run before a long click, since only it creates the
 * controller.
 */
package com.belvalin.adapters.vh.recycler.news.video.immerse;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.holder2.BaseVideoHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.events.ImmerseEvent;

public class VideoImmerseHolder extends BaseVideoHolder {

    private ImmerseController controller;

    public VideoImmerseHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void hideTitle() {
        // Don't need to hide title for immerse
    }

    @Override
    public void onItemClick(View item, int pos) {
        super.onItemClick(item, pos);
        // While the pool is playing, the click ends after the base handling and the play mode is
        // left as it was.
        if (getPlaybackManager().isPlayingInPool()) {
            //如果正在播放池播放，则退出当前方法
            return;
        }

        // A click marks the item immerse_auto; startPlayback overwrites this with immerse_manual
        // whenever it runs.
        mNewsItem.setPlayMode("immerse_auto");
        playWithSound();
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
    public void onItemLongClick(View view, int position) {
        controller.cancelFadeOut();
        super.onItemLongClick(view, position);
    }

    @Override
    protected void startPlayback() {
        // Posts this item's adapter position on the event bus before the play mode is set and the
        // base playback starts.
        de.greenrobot.event.EventBus.getDefault().post(ImmerseEvent.create(position));
        mNewsItem.setPlayMode("immerse_manual");
        super.startPlayback();
    }

    @Override
    protected boolean isDetachAllowed() {
        return false;
    }

    @Override
    protected void prepareAndPlay() {
        // The base prepare runs first. The controller then restores full alpha and binds its
        // end-of-video callback.
        super.prepareAndPlay();
        controller.onPlayStarted();
        controller.bindPlayer(position);
    }
}
