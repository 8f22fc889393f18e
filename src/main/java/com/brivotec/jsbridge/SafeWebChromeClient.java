/*
 * Guarantees a non-null default video poster: when the platform throws or returns null, a 1×1
 * RGB_565 bitmap is returned instead.
 */
package com.brivotec.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;

public class SafeWebChromeClient extends WebChromeClient {
    public Bitmap getDefaultVideoPoster() {
        Bitmap poster = null;
        try {
            poster = super.getDefaultVideoPoster();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return poster == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565) : poster;
    }
}
