package com.belvalin.events;

import com.belvalin.playback.VideoPositionEvent;

/**
 * The immersive list's VideoPositionEvent: action 1 the video newsId is shown, 2 the video at
 * position plays, so the list goes on to the one after it.
 */
public class ImmerseEvent extends VideoPositionEvent {

    private ImmerseEvent(int action, String newsId, int position) {
        super(action, newsId, position);
    }

    public static ImmerseEvent create(String newsId) {
        return new ImmerseEvent(1, newsId, -1);
    }

    public static ImmerseEvent create(int position) {
        return new ImmerseEvent(2, null, position);
    }
}
