package com.belvalin.mvp.ui.main.newslist.utils;

import com.belvalin.adapters.vh.recycler.news.video.playback.VideoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 暂存的视频ViewHolder回调, flush时统一执行并清空
 */
public final class PendingVideoCallbacks {

    /**
     * Holders wait here until flush; add keeps duplicates, so a holder added twice is hidden
     * twice, and remove drops only its first occurrence.
     */
    private static final List<VideoViewHolder> callbacks = new
            ArrayList<>();

    /**
     * Each pending holder gets onItemHidden(null, 0) once, then the list empties, so a second
     * flush does nothing. A copy is walked, since a hidden holder removes itself.
     */
    public static void flush() {
        if (callbacks.size() == 0) {
            return;
        }
        for (VideoViewHolder callback : new ArrayList<>(callbacks)) {
            callback.onItemHidden(null, 0);
        }
        callbacks.clear();
    }

    public static void add(VideoViewHolder callback) {
        callbacks.add(callback);
    }

    public static void remove(VideoViewHolder callback) {
        callbacks.remove(callback);
    }

    public static boolean hasPending() {
        return callbacks.size() > 0;
    }

}
