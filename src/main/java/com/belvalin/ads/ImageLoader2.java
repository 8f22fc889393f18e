/*
 * Loads ad images through a disk cache. load and checkCache run on one background thread:
 * openStream looks the url up in ImageDiskCache, downloads and stores it on a miss, and returns
 * the cached file's stream. load decodes that stream to the requested size, while checkCache only
 * tests whether it exists. Results are posted to AdsManager's main-thread Handler. init, called
 * from AdsManager.init, prepares the cache; isCached and getStream read it directly on the calling
 * thread.
 */
package com.belvalin.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.ads.cache.CacheUtils;
import com.belvalin.ads.cache.ImageDiskCache;
import com.belvalin.ads.cache.lru.DiskStore;
import com.belvalin.ads.cache.lru.LruUtils;
import com.belvalin.ads.callback.BitmapCallback;
import com.belvalin.ads.callback.CacheCallback;
import com.belvalin.ads.image.BitmapDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ImageLoader2 {

    /**
     * Shared with ImageDiskCache, which is built with it; openStream holds it for the whole lookup
     * or download and waits on it until the cache is ready.
     */
    private final Object lock = new Object();
    private final ImageDiskCache diskCache = new ImageDiskCache(lock);
    /**
     * One thread, so loads, cache checks and removals run one at a time in the order submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    private String tag = "ImageLoader";

    private static ImageLoader2 instance;

    /**
     * Returns null when the file can't be opened or decoded; the stream is closed in every case.
     */
    private Bitmap decodeFile(
            String url,
            int reqWidth,
            int reqHeight) {
        FileInputStream is = openStream(url);
        Bitmap bmp = null;
        if (is != null) {
            try {
                FileDescriptor fd = is.getFD();
                if (fd != null) {
                    bmp = BitmapDecoder.decode(
                            fd,
                            reqWidth,
                            reqHeight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CacheUtils.close(is);
            }
        }
        return bmp;
    }

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    /**
     * A null bitmap becomes onFailed; a null callback is skipped.
     */
    private void deliver(final Bitmap bitmap, final BitmapCallback callback) {
        AdsManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onLoaded(bitmap);
                    } else {
                        callback.onFailed();
                    }
                }
            }
        });
    }

    private FileInputStream openStream(final String url) {
        synchronized (lock) {
            // The loop re-checks readiness after each wake, and an interrupt is ignored so waiting
            // continues.
            while (!diskCache.isReady()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (diskCache != null) {
                DiskStore.Snapshot value;
                try {
                    /**
                     * 先检查缓存中是否已存在
                     */
                    value = diskCache.get(url);
                    if (value == null) {
                        /**
                         * 不存在则下载并写入缓存
                         */
                        value = download(url);
                    }
                    FileInputStream inputStream = null;
                    if (value != null) {
                        // The cast lets decodeFile get a file descriptor; a stream of another type
                        // throws here and the catch returns null.
                        inputStream = (FileInputStream) value.getInputStream(0);
                    }
                    return inputStream;
                } catch (Exception e) {
                    Log.e(tag, "processDownload - " + e);
                }
            }
            return null;
        }
    }

    /**
     * The response body goes straight into the cache through put, and the connection is closed
     * after put returns. Only an IOException is caught here; other exceptions reach openStream's
     * catch.
     */
    private DiskStore.Snapshot download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            return diskCache.put(url, conn.getInputStream());
        } catch (IOException e) {
            Log.e("", "Error in downloadToDisk - " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 初始化磁盘缓存
     */
    void init(Context context) {
        diskCache.init(context.getApplicationContext());
    }

    public void load(final String url, final int width, final int height, final BitmapCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = decodeFile(url,
                        width,
                        height);
                deliver(bmp, callback);
            }
        });
    }

    public void load(String url, BitmapCallback callback) {
        load(url, 0, 0, callback);
    }

    /**
     * A miss is downloaded as in load, so onCached means the file is present afterwards, possibly
     * just fetched.
     */
    public void checkCache(final String url, final CacheCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream is = openStream(url);
                final boolean exists = is != null;
                CacheUtils.close(is);
                AdsManager.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (exists) {
                                callback.onCached(url);
                            } else {
                                callback.onFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike openStream, this runs on the caller's thread, takes no lock, does not wait for
     * readiness and never downloads; the snapshot is closed at once.
     */
    public boolean isCached(String url) {
        DiskStore.Snapshot value = null;
        if (diskCache != null && !TextUtils.isEmpty(url)) {
            try {
                value = diskCache.get(url);
            } catch (Exception e) {
            } finally {
                LruUtils.closeQuietly(value);
            }
        }
        return value != null;
    }

    /**
     * Returns null unless the url is already cached; the caller owns the returned stream and must
     * close it.
     */
    public InputStream getStream(String url) {
        if (isCached(url)) {
            try {
                DiskStore.Snapshot value = diskCache.get(url);
                if (value != null) {
                    return value.getInputStream(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Queued behind earlier tasks, so a load already submitted for the url finishes first.
     */
    public void remove(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                diskCache.remove(url);
            }
        });
    }
}
