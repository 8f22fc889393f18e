package com.belvalin.events;

/**
 * Immersive video: playback started at position, or the video newsId is shown.
 */
public class ImmerseEvent {

    public final String newsId;
    public final int position;

    private ImmerseEvent(String newsId, int position) {
        this.newsId = newsId;
        this.position = position;
    }

    public static ImmerseEvent create(String newsId) {
        return new ImmerseEvent(newsId, -1);
    }

    public static ImmerseEvent create(int position) {
        return new ImmerseEvent(null, position);
    }
}
