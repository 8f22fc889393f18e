/*
 * Outcome of caching a URL; AdLoader delivers its ad on either branch.
 */
package com.belvalin.ads.callback;

public interface CacheCallback {
    void onCached(String url);

    void onFailed();
}
