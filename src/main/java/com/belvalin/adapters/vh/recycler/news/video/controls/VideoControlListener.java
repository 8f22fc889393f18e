/*
 * Callbacks for panel taps and play requests on a listed video item.
 */
package com.belvalin.adapters.vh.recycler.news.video.controls;

import com.belvalin.beans.NewsItem;

public interface VideoControlListener {
    void onPanelClick(NewsItem item, int position);

    void onPlayRequest(NewsItem item, int position);
}
