package com.belvalin.events.load;

/**
 * How long a feed page of channel took to load, in ms.
 */
public class LoadTimeEvent {

    public final String channel;
    public final boolean loadMore;
    public final int duration;

    private LoadTimeEvent(String channel, boolean loadMore, int duration) {
        this.channel = channel;
        this.loadMore = loadMore;
        this.duration = duration;
    }

    public static LoadTimeEvent create(String channel, boolean loadMore, int duration) {
        return new LoadTimeEvent(channel, loadMore, duration);
    }
}
