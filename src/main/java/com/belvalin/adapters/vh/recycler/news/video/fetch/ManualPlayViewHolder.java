/*
 * Video card whose playback follows the connection policy. When video is allowed, clicks and long
 * clicks go to a VideoControlsHelper, binding preloads the clip and enables auto play, and the
 * item's play mode becomes auto. When video is not allowed, clicks are ignored.
 */
package com.belvalin.adapters.vh.recycler.news.video.fetch;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.controls.VideoControlsHelper;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.beans.NewsItem;
import com.belvalin.policy.ConnectionPolicy;

public class ManualPlayViewHolder extends VideoViewHolder {

    private VideoControlsHelper controls = new VideoControlsHelper(this);

    public ManualPlayViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void stopOnDetach() {
        // Only the holder that currently owns the shared playback manager stops it, since stopping
        // from any other holder would cut off another card's video.
        if (equals(getPlaybackManager().getCurrentHolder())) {
            resetViews();
            getPlaybackManager().stop();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (ConnectionPolicy.getInstance().isVideoAllowed(getContext())) {
            controls.onItemClick(v, position);
        }
    }

    @Override
    public void attachNewsItem(int position, NewsItem newItem) {
        super.attachNewsItem(position, newItem);
        setRead(newItem.read);
        VideoPreloader.getInstance().preload(mNewsItem);
        controls.setAutoPlay(ConnectionPolicy.getInstance().isVideoAllowed(getContext()));
    }

    @Override
    public void onItemLongClick(View v, int position) {
        super.onItemLongClick(v, position);
        if (ConnectionPolicy.getInstance().isVideoAllowed(getContext())) {
            controls.onItemLongClick(v, position);
        }
        // Sound is turned on after every long click, whether or not the controls handled it.
        setMuted(false);
    }

    @Override
    protected void registerCallback() {
        super.registerCallback();
        if (ConnectionPolicy.getInstance().isVideoAllowed(getContext())) {
            if (mNewsItem != null) {
                // Runs after the parent has set the mode to manual, so it overrides that value.
                mNewsItem.setPlayMode("auto");
            }
        }
    }

    @Override
    protected boolean isDetachAllowed() {
        // Detaching is never allowed while video is allowed by the connection policy.
        return super.isDetachAllowed() && !ConnectionPolicy.getInstance().isVideoAllowed(getContext());
    }

    @Override
    protected int getPlayerType() {
        return 6;
    }
}
