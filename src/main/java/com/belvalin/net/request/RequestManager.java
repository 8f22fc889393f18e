package com.belvalin.net.request;

import com.belvalin.callback.InitCallback;

/**
 * Tells the app when the request layer is ready (ApiConfig.init).
 */
public class RequestManager {
    private static InitCallback callback;
    private static boolean initialized;

    public static synchronized void setCallback(InitCallback cb) {
        callback = cb;
        if (initialized && cb != null) {
            cb.onInitialized();
        }
    }

    /** Runs the callback once, the first time. */
    public static synchronized void onInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
