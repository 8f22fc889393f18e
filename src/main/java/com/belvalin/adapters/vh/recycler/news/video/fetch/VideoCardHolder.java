package com.belvalin.adapters.vh.recycler.news.video.fetch;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;

/** A video card that its download controller reports to. */
public abstract class VideoCardHolder extends BaseVideoViewHolder {

    public VideoCardHolder(View itemView) {
        super(itemView);
    }

    /** Download finished while the card is on screen: play it muted, as list autoplay does. */
    public void autoPlay() {
        playMuted();
    }

    /** The download takes the bandwidth: pause this card's playback. */
    public void onDownloadStarted() {
        if (equals(getPlaybackManager().getCurrentHolder())) {
            getPlaybackManager().pause();
        }
    }
}
