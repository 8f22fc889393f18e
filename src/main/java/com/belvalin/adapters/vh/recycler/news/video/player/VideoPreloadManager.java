package com.belvalin.adapters.vh.recycler.news.video.player;

/** The pool of the mp4 videos (fetch holders, immerse screen). */
public class VideoPreloadManager extends VideoAdapterHelper {

    private static final VideoPreloadManager instance = new VideoPreloadManager();

    public static VideoPreloadManager getInstance() {
        return instance;
    }
}
