/*
 * Outcome of a bitmap load: the decoded bitmap, or a failure without detail.
 */
package com.belvalin.ads.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);

    void onFailed();
}
