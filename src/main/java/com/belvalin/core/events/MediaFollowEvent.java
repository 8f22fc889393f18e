package com.belvalin.core.events;

import com.belvalin.beans.NewsMedia;

/**
 * Followed media: type 1 reload the list, 2 media followed, 3 media unfollowed.
 */
public class MediaFollowEvent {

    public final int type;
    public final NewsMedia media;

    public MediaFollowEvent(int type, NewsMedia media) {
        this.type = type;
        this.media = media;
    }
}
