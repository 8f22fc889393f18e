package com.belvalin.core.events;

/**
 * type 4 the video at position plays (its neighbours are preloaded), 5 its url was refreshed.
 */
public class VideoPlayEvent {

    public final int type;
    public final int position;

    public VideoPlayEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
