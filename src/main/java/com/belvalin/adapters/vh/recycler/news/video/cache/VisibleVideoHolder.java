package com.belvalin.adapters.vh.recycler.news.video.cache;

import com.belvalin.adapters.vh.recycler.news.video.fetch.VideoCardHolder;

/** Bus event: the card at position may autoplay if still on screen (state 256). */
public class VisibleVideoHolder {

    public VideoCardHolder holder;
    public int position;
    public int state;

    public static VisibleVideoHolder create(VideoCardHolder holder, int position) {
        VisibleVideoHolder event = new VisibleVideoHolder();
        event.holder = holder;
        event.position = position;
        return event;
    }
}
