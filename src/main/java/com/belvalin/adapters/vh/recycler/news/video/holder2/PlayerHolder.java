/*
 * Video holder with player type 4 that starts playback through playWithLoginCheck instead of only
 * releasing. It reports loading as an item event on AppEventBus and sets volume to 100 after
 * restoring playback.
 */
package com.belvalin.adapters.vh.recycler.news.video.holder2;

import android.view.View;

import com.belvalin.beans.NewsItem;
import com.belvalin.bus.AppEventBus;
import com.belvalin.stats.item.ItemEventFactory;

public class PlayerHolder extends BaseVideoHolder {
    public PlayerHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getPlayerType() {
        return 4;
    }

    @Override
    public void onItemClick(View view, int position) {

    }


    @Override
    protected void setupPlayer() {
        playWithLoginCheck("");
    }

    @Override
    protected void reportLoading(NewsItem item, int adapterPosition) {
        AppEventBus.getInstance().post(ItemEventFactory.create(item, adapterPosition, true));
    }


    @Override
    public void restorePlayback() {
        super.restorePlayback();
        // The check skips the volume when no player view exists.
        if (playerView != null) {
            playerView.setVolume(100f);
        }
    }
}
