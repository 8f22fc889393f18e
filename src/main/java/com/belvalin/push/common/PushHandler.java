package com.belvalin.push.common;

import android.content.Context;

import com.belvalin.app.AppImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Base of the push handlers: the context they work on and the image load a notification waits
 * for.
 */
public abstract class PushHandler {
    protected Context context;

    /** A null size loads at the screen's size; the listener hears of the end even without a url. */
    protected void loadImage(String url, ImageSize size, ImageLoadingListener listener) {
        AppImageLoader.getInstance().loadImage(url, size, listener);
    }
}
