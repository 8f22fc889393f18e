package com.belvalin.net.resolve.feed;

import com.belvalin.feed.loader.NewsItemLoader;

/**
 * Holds the item loader the feed shares with the caches.
 */
public class FeedResolvers {
    private static NewsItemLoader resolver;

    public static void setResolver(NewsItemLoader loader) {
        resolver = loader;
    }
}
