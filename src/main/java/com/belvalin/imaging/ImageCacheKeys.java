package com.belvalin.imaging;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * The memory-cache key the image loader gives an url shown in a view (size capped at the screen).
 */
public class ImageCacheKeys {

    public static String generate(String url, ImageViewAware aware) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        ImageSize max = new ImageSize(dm.widthPixels, dm.heightPixels);
        return MemoryCacheUtils.generateKey(url, ImageSizeUtils.defineTargetSizeForView(aware, max));
    }
}
