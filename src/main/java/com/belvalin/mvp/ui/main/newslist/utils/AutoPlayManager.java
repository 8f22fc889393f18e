package com.belvalin.mvp.ui.main.newslist.utils;

import com.belvalin.adapters.vh.recycler.news.video.playback.VideoViewHolder;

/** The name the gif list uses for the pending-holder registry in PendingVideoCallbacks. */
public final class AutoPlayManager {

    public static void flush() {
        PendingVideoCallbacks.flush();
    }

    public static void add(VideoViewHolder holder) {
        PendingVideoCallbacks.add(holder);
    }

    public static void remove(VideoViewHolder holder) {
        PendingVideoCallbacks.remove(holder);
    }

    public static boolean hasPending() {
        return PendingVideoCallbacks.hasPending();
    }
}
