package com.belvalin.ads.callback;

import com.belvalin.beans.NativeAdItem;

/**
 * Result of a named ad load, on the main thread.
 */
public interface AdCallback {
    void onAdLoaded(NativeAdItem ad);

    void onAdFailed(int errorCode);
}
