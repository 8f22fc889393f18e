/*
 * Ties a video holder's clicks to PendingVideoCallbacks: a click calls setActive, a long click
 * deactivate, and setAutoPlay goes to the holder.
 */
package com.belvalin.adapters.vh.recycler.news.video.controls;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;

/** PendingVideoCallbacks driven by the holder's clicks: a click activates, a long click deactivates. */
public class VideoControlsHelper extends PendingVideoCallbacks {

    /**
     * Kept for setAutoPlay, which goes to the holder directly.
     */
    private final BaseVideoViewHolder holder;

    public VideoControlsHelper(BaseVideoViewHolder holder) {
        super(holder);
        this.holder = holder;
    }

    public void onItemClick(View v, int position) {
        setActive(v, position);
    }

    public void onItemLongClick(View v, int position) {
        deactivate(v, position);
    }

    public void setAutoPlay(boolean autoPlay) {
        holder.setAutoPlay(autoPlay);
    }
}
