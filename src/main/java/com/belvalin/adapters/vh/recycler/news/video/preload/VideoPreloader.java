/*
 * Preloads the start of news videos into a shared least-recently-used media cache. preload queues
 * work on a single background thread, where preloadItem checks connectivity, asks PreloadFilter
 * whether the url qualifies and skips data already cached. It then hands the url to UrlPreloader
 * through the shared downloader and records it in the filter. A single lazily created instance
 * holds the filter and its daily quota.
 */
package com.belvalin.adapters.vh.recycler.news.video.preload;

import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.media.preload.core.UrlPreloader;
import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadHelper;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.utils.DisplayUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VideoPreloader {

    public static long cacheSize = 50 * 1024 * 1024;
    /**
     * Created once in the static initializer under the app cache directory's media folder, bounded
     * by cacheSize.
     */
    public static final Cache cache;

    private static VideoPreloader instance;
    /**
     * One worker thread, so preloads run one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final PreloadFilter filter;

    static {
        // Cache takes an eighth of the storage, kept between 50 MB and 250 MB
        try {
            String path = StorageUtils.getCacheDirectory(BelvaLinApp.getInstance()).getPath();
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long blocks = stat.getBlockCount();
            // For example, 16 GB of storage gives 2 GB, which is clamped to 250 MB, while 256 MB
            // gives 32 MB, which is raised to 50 MB.
            cacheSize = blockSize * blocks / 8;
            cacheSize = Math.max(50 * 1024 * 1024, cacheSize);
            cacheSize = Math.min(250 * 1024 * 1024, cacheSize);
        } catch (Exception e) {
            // Any failure reading storage stats falls back to the 50 MB minimum.
            cacheSize = 50 * 1024 * 1024;
        }
        cache = new SimpleCache(new File(StorageUtils.getCacheDirectory(BelvaLinApp.getInstance()), "media"),
                new LeastRecentlyUsedCacheEvictor(cacheSize));
    }

    private VideoPreloader() {
        filter = new PreloadFilter(new DailyPreloadQuota(), new LinkedList<String>());
    }

    public static VideoPreloader getInstance() {
        if (instance == null) {
            synchronized (VideoPreloader.class) {
                if (instance == null) {
                    instance = new VideoPreloader();
                }
            }
        }
        return instance;
    }

    private static boolean isShortValue(String secs) {
        // Compares the text, not a parsed time: "00:09" counts as short, while "00:10" and "01:05"
        // do not.
        return secs != null && secs.length() > 0 && secs.compareTo("00:10") < 0;
    }

    private void preloadItem(NewsItem item) {
        String url = ClockUtils.getVideoUrl(item);
        if (TextUtils.isEmpty(url) || filter == null) {
            return;
        }
        if (!BelvaLinApp.getInstance().getNetworkMonitor().isConnected()) {
            return;
        }
        String operator = DisplayUtils.getOperatorName(BelvaLinApp.getInstance());
        String networkType = DisplayUtils.getNetworkType(BelvaLinApp.getInstance());
        if (!filter.shouldPreload(operator, networkType, url)) {
            Log.e("", "### can not preload  : " + "url  =  " + "");
            return;
        }
        // Short clips and 4G connections preload less data
        int preloadLength = 384 * 1024;
        if (isShortValue(item.videoDuration) || "4G".equalsIgnoreCase(networkType)) {
            preloadLength = 256 * 1024;
        }
        // Only the first preloadLength bytes are checked. If they are cached, nothing is requested
        // or recorded.
        boolean cached = cache.isCached(url, 0, preloadLength);
        if (cached) {
            Log.e("", "### preload video were cached ");
            return;
        }
        // The length is passed in kilobytes, either 384 or 256.
        UrlPreloader.getInstance().preload(VideoDownloadHelper.getDownloader(), url, preloadLength / 1024);
        // Recorded once the call returns, so the same url is not preloaded again until
        // resetFilter.
        filter.onPreloaded(url, networkType);
    }

    public void preload(final NewsItem item) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                preloadItem(item);
            }
        });
    }

    public void resetFilter() {
        filter.reset();
    }
}
