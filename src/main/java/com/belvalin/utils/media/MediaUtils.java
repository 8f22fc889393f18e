package com.belvalin.utils.media;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.belvalin.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaUtils {

    /**
     * Adds the image file to the gallery; its content Uri, or null when it could not be added.
     */
    public static Uri insertImage(Context context, File file, String description) {
        try {
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), description);
            return url == null ? null : Uri.parse(url);
        } catch (FileNotFoundException e) {
            LogUtil.error("MediaUtils", "no image file " + file);
            return null;
        }
    }
}
