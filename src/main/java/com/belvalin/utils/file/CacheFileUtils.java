package com.belvalin.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheFileUtils {

    /**
     * Where the download of a news item's file is kept: the app's external Downloads folder, named
     * by news id. The file exists only once it has been downloaded.
     */
    public static File getCachedFile(Context context, String newsId) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), newsId);
    }
}
