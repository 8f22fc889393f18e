package com.media.preload.core;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.RangeRequestDispatcher;

/**
 * Preloads the opening bytes of a video: unless the proxy already holds the video, it asks the
 * proxy's range hook (the app's range callback) for the first kb KiB of the URL.
 */
public class UrlPreloader {
    private static final UrlPreloader instance = new UrlPreloader();

    public static UrlPreloader getInstance() {
        return instance;
    }

    public void preload(HttpProxyCacheServer proxy, String url, int kb) {
        if (proxy.isCached(url)) {
            return;
        }
        // The end is inclusive: 384 KiB is bytes 0..393215.
        RangeRequestDispatcher.getInstance().request(url, 0, kb * 1024L - 1);
    }
}
