/*
 * Callback the adapters use to draw an image into an ImageView by URL, and to fetch an already
 * cached bitmap for a URL.
 */
package com.brivotec.gallerypicker.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载器
 */
public interface ImageLoader2 {

    void load(String url, ImageView imageView);

    Bitmap getCachedBitmap(String url, ImageView imageView);
}
