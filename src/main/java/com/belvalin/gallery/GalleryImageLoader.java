/*
 * Serves the gallery picker's thumbnail needs. It loads through the app's image loader and looks
 * bitmaps up in the universal image loader's memory cache.
 */
package com.belvalin.gallery;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belvalin.app.AppImageLoader;
import com.brivotec.gallerypicker.callback.ImageLoader2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/** The gallery picker's thumbnails through the app's image loader and its memory cache. */
public class GalleryImageLoader implements ImageLoader2 {
    private static final GalleryImageLoader INSTANCE = new GalleryImageLoader();

    public static GalleryImageLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public void load(String url, ImageView imageView) {
        AppImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public Bitmap getCachedBitmap(String url, ImageView imageView) {
        // Every cached size of this url is searched, because the cache keys include the target
        // size.
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        // The first match is returned, whatever its size, or null when the url has no cached
        // bitmap.
        return cached.isEmpty() ? null : cached.get(0);
    }
}
