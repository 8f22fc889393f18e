package com.belvalin.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept by url apart from the image loader's cache, up to an eighth of the heap.
 */
public class BitmapCache {

    private static final BitmapCache INSTANCE = new BitmapCache();

    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String url) {
        return url == null ? null : cache.get(url);
    }

    public void clear() {
        cache.evictAll();
    }
}
