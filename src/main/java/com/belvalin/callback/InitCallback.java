package com.belvalin.callback;

/**
 * Told when the request layer is ready and when the push token changes.
 */
public interface InitCallback {

    void onInitialized();

    void onTokenUpdated(String token);
}
