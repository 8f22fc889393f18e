/*
 * Process-wide entry point for ads: init sets up the ad config, the ad loader, the third-party SDK
 * and ImageLoader2's disk cache once with the application context, and loadAd forwards requests to
 * the loader. ImageLoader2 delivers its results through this class's main-thread Handler.
 */
package com.belvalin.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.ads.callback.AdCallback;
import com.belvalin.ads.config.AdConfig;
import com.belvalin.ads.event.AdEventDispatcher;
import com.belvalin.ads.event.AdEventListener;
import com.belvalin.ads.loader.AdLoader;
import com.belvalin.thirdparty.ThirdPartySdk;

public final class AdsManager {

    private static final AdsManager INSTANCE = new AdsManager();

    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    AdLoader loader;

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public AdsManager init(Context context) {
        // Only the first call sets things up; later calls return at once, whatever context they
        // pass.
        if (this.context != null) {
            return INSTANCE;
        }
        this.context = context.getApplicationContext();

        AdConfig.getInstance().init(this.context);
        loader = new AdLoader();

        ThirdPartySdk.getInstance().init(this.context);

        ImageLoader2.getInstance().init(this.context);

        loader.init();
        return this;
    }

    public void registerListener(AdEventListener listener) {
        AdEventDispatcher.register(listener);
    }

    public void loadAd(String name, AdCallback callback) {
        // Before init, or with a null callback, the request is dropped and nothing is called back.
        if (loader != null && callback != null) {
            loader.load(name, callback);
        }
    }

    public Handler getHandler() {
        return mainHandler;
    }
}
