package com.belvalin.playback;

/**
 * Immersive video list: action 1 newsId is the one to load more after, 2/3 the video at
 * position plays, so the next one is preloaded.
 */
public class VideoPositionEvent {

    public final int action;
    public final String newsId;
    public final int position;

    public VideoPositionEvent(int action, String newsId, int position) {
        this.action = action;
        this.newsId = newsId;
        this.position = position;
    }
}
