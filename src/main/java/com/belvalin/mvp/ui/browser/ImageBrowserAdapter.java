package com.belvalin.mvp.ui.browser;

import android.content.Context;
import android.widget.ImageView;

import com.belvalin.app.AppImageLoader;
import com.simple.imagebrowser.BrowserAdapter;

/**
 * Loads the image browser's pages through the app's image loader.
 */
public class ImageBrowserAdapter extends BrowserAdapter {

    public ImageBrowserAdapter(Context context) {
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        AppImageLoader.getInstance().displayImage(url, imageView);
    }
}
