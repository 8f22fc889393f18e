// Part of the image browser stand-in (com.simple.imagebrowser): loads one image url into a page of
// the browser; the app's adapter does it with its image loader.
package com.simple.imagebrowser;

import android.widget.ImageView;

public abstract class BrowserAdapter {
    public abstract void displayImage(String url, ImageView imageView);
}
