/*
 * Drives a video list item as the scroll library activates and deactivates it. On activation the
 * holder starts muted playback and the panel click interceptor is attached. A player callback is
 * also installed that sets mute from soundEnabled when state 3 arrives and unmutes on states 8 or
 * -1. Deactivation resets the item's play mode to "auto" and unmutes the holder.
 */
package com.belvalin.adapters.vh.recycler.news.video.controls;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.library.video.callback.PlayerCallback;
import com.belvalin.policy.ConnectionPolicy;
import com.videolibrary.scroll.items.ActivatableItem;

public class PendingVideoCallbacks implements ActivatableItem {
    private BaseVideoViewHolder holder;
    /**
     * Defaults to false, so the holder is muted at state 3 until setSoundEnabled(true) is called.
     */
    private boolean soundEnabled = false;

    public PendingVideoCallbacks(BaseVideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void setActive(View v, int pos) {
        holder.playMuted();
        attachListeners();
        holder.getPlaybackManager().setPlayerCallback(playerCallback);
    }

    @Override
    public void deactivate(View v, int pos) {
        if (holder.getNewsItem() != null) {
            holder.getNewsItem().setPlayMode("auto");
        }
        holder.setMuted(false);
    }

    private void attachListeners() {
        // When the connection policy refuses the holder's context, playWithLoginCheck(null) is
        // called right after muted playback starts.
        if (!ConnectionPolicy.getInstance().isAllowed(holder.getContext())) {
            holder.playWithLoginCheck(null);
        }

        // The interceptor is attached only when a player listener exists, since the click handler
        // forwards to that listener.
        if (holder.getPlayerView() != null && holder.getPlayerListener() != null) {
            holder.getPlayerView().setPanelClickInterceptorListener(panelClickListener);
        }
    }

    private View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoControlListener listener = holder.getPlayerListener();
            if (listener != null && holder.getNewsItem() != null) {
                NewsItem item = holder.getNewsItem();
                // Stores the current playback position in the item's extras under "video_poistion"
                // before the listener receives the item.
                item.extras.putLong("video_poistion", holder.getPlayerView().getCurrentPosition());
                listener.onPanelClick(item, holder.getNewsPosition());
            }
        }
    };


    private PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void onStateChanged(int state) {
            if (state == 3) {
                holder.setMuted(!soundEnabled);
            } else if (state == 8
                    || state == -1 ) {
                holder.setMuted(false);
            }
        }
    };

    /**
     * Takes effect the next time the player reports state 3; it does not change mute by itself.
     */
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }
}
