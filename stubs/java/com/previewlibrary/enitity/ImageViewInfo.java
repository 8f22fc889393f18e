// Stand-in for the zoom preview library's ImageViewInfo (com.previewlibrary.enitity): the image url
// and the on-screen bounds of the thumbnail the preview zooms out of.
package com.previewlibrary.enitity;

import android.graphics.Rect;

public class ImageViewInfo {
    final String url;
    final Rect bounds;

    public ImageViewInfo(String url, Rect bounds) {
        this.url = url;
        this.bounds = bounds;
    }

    public String getUrl() {
        return url;
    }

    public Rect getBounds() {
        return bounds;
    }
}
