package com.belvalin.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class FileUtils {

    /**
     * Lets the media scanner add a saved file to the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Reports a video found downloaded (logged).
     */
    public static void onFileDownloaded(String url) {
        LogUtil.debug("FileUtils", "downloaded: " + url);
    }
}
