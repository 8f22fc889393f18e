/*
 * Builds the one Volley RequestQueue the app shares, on the first getQueue call, and returns that
 * same queue after that.
 */
package com.belvalin.queue;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.belvalin.AppConfig;

import java.io.File;

/**
 * The app's shared Volley queue (HTTP through HttpURLConnection, cache under cacheDir/http),
 * made on first use.
 */
public class RequestQueueHolder {
    private static final RequestQueueHolder INSTANCE = new RequestQueueHolder();
    private RequestQueue queue;

    public static RequestQueueHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first callers cannot each build and start a queue. AppConfig's
     * context must be ready before the first call.
     */
    public synchronized RequestQueue getQueue() {
        if (queue == null) {
            File cacheDir = new File(AppConfig.getContext().getCacheDir(), "http");
            queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }
}
