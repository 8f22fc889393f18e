/*
 * Auto-playing video card. It ignores item clicks and reports loading through the app event bus.
 * When playback is restored, it turns the volume up and marks the item as auto-played.
 */
package com.belvalin.adapters.vh.recycler.news.video.fetch;

import android.view.View;

import com.belvalin.beans.NewsItem;
import com.belvalin.bus.AppEventBus;
import com.belvalin.stats.item.ItemEventFactory;

public class AutoPlayViewHolder extends VideoViewHolder {

    public AutoPlayViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Clicks do nothing here, so the parent's preload-then-handle click path is skipped.
     */
    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    protected void reportLoading(NewsItem item, int position) {
        AppEventBus.getInstance().post(ItemEventFactory.create(item, position, true));
    }

    @Override
    public void restorePlayback() {
        super.restorePlayback();
        if (playerView != null) {
            playerView.setVolume(100.0F);
        }
        mNewsItem.setPlayMode("auto");
    }

    @Override
    public void setupPlayer() {
        playWithLoginCheck(videoUrl);
    }

    @Override
    protected int getPlayerType() {
        return 4;
    }
}
