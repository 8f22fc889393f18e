/*
 * Caches promotion images as PNG files in an app cache folder named "prom_images" and builds their
 * paths. A fixed remote image is downloaded, saved under an empty suffix, and later read back from
 * that same path by getWsImageUri. cleanOldImages removes the other files that share an image's
 * base name.
 */
package com.belvalin.mvp.ui.promotion.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvalin.AppConfig;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.utils.media.MediaUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.simple.imagebrowser.utils.FileNameUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PromImageUtils {

    /**
     * The name is the file name FileNameUtils takes from the url, plus "_" and the suffix when one
     * is given, plus ".png". Example: base "banner" with suffix "v2" gives "banner_v2.png", and an
     * empty suffix gives "banner.png".
     */
    public static File getImageFile(String url, String suffix) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(BelvaLinApp.getAppContext(), "prom_images");
        File imageFile;
        if (!TextUtils.isEmpty(suffix)) {
            imageFile = new File(cacheDir + File.separator + FileNameUtils.getFileName(url) + "_" + suffix + ".png");
        } else {
            imageFile = new File(cacheDir + File.separator + FileNameUtils.getFileName(url) + ".png");
        }
        return imageFile;
    }

    public static void downloadWsImage() {
        ImageLoader.getInstance().loadImage("http://static.sharecdn.example/p/images/ws.png", ImageDisplayOptions.getNoDiskCacheOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // Saved under the same url and empty suffix that getWsImageUri uses to look
                    // the file up.
                    saveBitmapAsync("http://static.sharecdn.example/p/images/ws.png", loadedImage);
                }
            }
        });
    }

    public static void saveBitmapAsync(final String bitmapName, final Bitmap bitmap) {
        // Each call starts its own thread, and write errors are only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    saveBitmap(bitmapName, "", bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static boolean saveBitmap(final String bitmapName, String suffix, Bitmap bitmap) throws FileNotFoundException {
        File bitmapFile = getImageFile(bitmapName, suffix);
        // A file of 100 bytes or less is not deleted here, but opening the stream below truncates
        // it anyway.
        if (bitmapFile.exists() && bitmapFile.length() > 100) {
            bitmapFile.delete();
        }
        OutputStream os = new BufferedOutputStream(new FileOutputStream(bitmapFile), 8 * 1024);
        try {
            // Returns what compress reports. The stream is closed in finally, whether compress
            // succeeds or throws.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 70, os);
        } finally {
            IoUtils.closeSilently(os);
        }
    }

    public static Uri getWsImageUri() {
        // Stays null until the image has been downloaded and saved to disk.
        Uri uri = null;
        File wsFile = getImageFile("http://static.sharecdn.example/p/images/ws.png", "");
        if (wsFile != null && wsFile.exists()) {
            uri = MediaUtils.insertImage(AppConfig.getContext(), wsFile, null);
        }
        return uri;
    }

    /**
     * Deletes every file in the folder whose name starts with the image's base name, except the
     * file for this suffix, which it returns. Example: with base "banner" and suffix "v2", it
     * keeps "banner_v2.png" and deletes "banner.png" and "banner_v1.png".
     */
    public static File cleanOldImages(String image, String suffix) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(BelvaLinApp.getAppContext(), "prom_images");
        File imageFile = getImageFile(image, suffix);
        try {
            if (cacheDir.isDirectory()) {
                File[] children = cacheDir.listFiles();
                if (children != null && children.length > 0) {
                    String bitmapName = FileNameUtils.getFileName(image);
                    for (int i = 0; i < children.length; i++) {
                        File child = children[i];
                        if (child.getName().startsWith(bitmapName)) {
                            if (!imageFile.getName().equals(child.getName())) {
                                Log.e("", "### delete file : " + child.getName());
                                child.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

}
