// Stand-in for the zoom preview library's ZoomMediaLoader (com.previewlibrary, obfuscated `c`):
// holds the image loader the preview uses. a() = getInstance(), a(loader) = init(loader).
package com.previewlibrary;

import com.previewlibrary.loader.IZoomMediaLoader;

public class c {
    private static final c INSTANCE = new c();
    private IZoomMediaLoader loader;

    public static c a() {
        return INSTANCE;
    }

    public void a(IZoomMediaLoader loader) {
        this.loader = loader;
    }

    IZoomMediaLoader getLoader() {
        return loader;
    }
}
