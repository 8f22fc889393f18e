package com.belvalin.adapters.vh.recycler.news.video.helper;

import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.beans.NewsItem;

/** Video side of opening a news item from the list. */
public class VideoNewsHelper {

    /** Another screen opens over the list, so the list's videos pause. */
    public static void onNewsClicked(NewsItem item) {
        VideoAdapterHelper.pauseAll();
    }
}
