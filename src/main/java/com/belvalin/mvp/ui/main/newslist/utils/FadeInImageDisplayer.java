package com.belvalin.mvp.ui.main.newslist.utils;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Shows a loaded image by fading it in over the given milliseconds.
 */
public class FadeInImageDisplayer extends FadeInBitmapDisplayer {

    public FadeInImageDisplayer(int durationMillis) {
        super(durationMillis);
    }
}
