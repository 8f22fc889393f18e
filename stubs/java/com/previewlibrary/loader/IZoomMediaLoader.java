// Stand-in for the zoom preview library's image loader interface (com.previewlibrary.loader):
// the app's loader that shows an image url in the preview.
package com.previewlibrary.loader;

import android.widget.ImageView;

public interface IZoomMediaLoader {
    void displayImage(String url, ImageView imageView);
}
