package com.belvalin.adapters.vh.recycler.news.video.cache;

import android.content.Context;

import com.danikula.videocache.CacheLocation;

import java.io.File;

/** The folder of cached and downloaded videos: app-specific external storage, else internal. */
public class VideoDownloadOptions implements CacheLocation {

    public static VideoDownloadOptions create() {
        return new VideoDownloadOptions();
    }

    @Override
    public File getCacheDir(Context context) {
        File dir = context.getExternalFilesDir("video");
        return dir != null ? dir : new File(context.getFilesDir(), "video");
    }
}
