package com.belvalin.ads.event;

/**
 * Told of every step of a named ad: "request", "loaded", "failed", "impression", "click".
 */
public interface AdEventListener {
    void onAdEvent(String name, String event);
}
