/*
 * Copies a remote image to app storage on a background thread and reports back on the main thread.
 * download and open differ only in the target file: a path per news id, or a named file in the
 * Downloads folder. Both go through save, which runs copy off the main thread. On success, save
 * then counts the download on the server and hands the Boolean outcome to the callback.
 */
package com.belvalin.utils.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.network.request.ApiFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Opens and saves the images of a news item.
 */
public class NewsOpener {

    /**
     * Results are posted to the main looper, so the callback and the server request start on the
     * UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Saves url at CacheFileUtils.getCachedFile(context, newsId), counts the download on the server
     * and answers the callback with a Boolean on the main thread.
     */
    public static void download(Context context, final NewsItem item, String url, String newsId,
                                String from, final ActionCallback callback) {
        save(url, CacheFileUtils.getCachedFile(context, newsId), item, callback);
    }

    /**
     * Shows the image in an app that views it.
     */
    public static void openImage(Context context, NewsItem item, String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the viewer.
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting only when an activity resolves means nothing happens, and nothing is thrown,
        // when no app can view the URL.
        if (view.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(view);
        }
    }

    /**
     * Saves the image under its name in the downloads folder; callback may be null.
     */
    public static void open(Context context, NewsItem item, String url, String name, String from,
                            ActionCallback callback) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        save(url, new File(dir, name), item, callback);
    }

    private static void save(final String url, final File file, final NewsItem item,
                             final ActionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = copy(url, file);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            // Only a successful copy is counted, and the request is sent with a
                            // null callback, so its result is not awaited.
                            ApiFactory.getReadRecordRequests().downloadImage(NewsReadRecord.from(item), null);
                        }
                        if (callback != null) {
                            callback.onComplete(null, ok);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean copy(String url, File file) {
        // Bytes go to a .tmp sibling first and are renamed into place at the end, so the final
        // name appears only once the whole file is written. A failed rename returns false.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            // Any failure, such as a network error or a directory that cannot be made, deletes the
            // temp file and reports false.
            tmp.delete();
            return false;
        }
    }
}
