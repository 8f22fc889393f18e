package com.belvalin.tracking.events;

/**
 * Playback state of the GIF list; state 0 lets it auto-play again.
 */
public class PlayStateEvent {

    public final int state;

    public PlayStateEvent(int state) {
        this.state = state;
    }
}
