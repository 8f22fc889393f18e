/*
 * Contract for the daily preload quota used by PreloadFilter.
 */
package com.belvalin.adapters.vh.recycler.news.video.preload;

public interface PreloadQuota {
    void load();

    boolean isLimitReached();

    void increase();
}
