package com.belvalin.app;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * The app's entry to Universal Image Loader (configured in AppBootstrap.initImageLoader); also
 * the loader of the zoom preview.
 */
public class AppImageLoader implements IZoomMediaLoader {

    private static final AppImageLoader INSTANCE = new AppImageLoader();

    public static AppImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * True while the view is still bound to url (NewsImageBinder tags each view with its url).
     */
    public static boolean isBoundTo(ImageView imageView, String url) {
        return url != null && url.equals(imageView.getTag());
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public void display(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options);
    }

    public void displayWithListener(String url, ImageView imageView, DisplayImageOptions options,
                                    ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * Loads without a view; a null size loads at the screen's size.
     */
    public void loadImage(String url, ImageSize size, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, size, listener);
    }

    public void clearCache() {
        clearMemoryCache();
    }

    public void clearMemory() {
        clearMemoryCache();
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * A decode ran out of memory: drop the decoded bitmaps.
     */
    public void handleOutOfMemory() {
        clearMemoryCache();
    }
}
