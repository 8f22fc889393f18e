package com.belvalin.imaging;

import android.widget.ImageView;

import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows the copy of an image already on the device (its path) before the remote one.
 */
public class ImageLoaderProxy {
    private static final ImageLoaderProxy instance = new ImageLoaderProxy();

    public static ImageLoaderProxy getInstance() {
        return instance;
    }

    public void display(String url, String path, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView, ImageDisplayOptions.nextColorOptions(), listener);
    }
}
