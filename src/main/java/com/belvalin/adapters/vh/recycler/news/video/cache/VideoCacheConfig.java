/*
 * Gives each video URL a cache file name that stays the same across calls, with the format
 * recorded for that URL as extension. create() and getInstance() return the same shared instance,
 * so formats recorded through either are seen by the video cache.
 */
package com.belvalin.adapters.vh.recycler.news.video.cache;

import com.danikula.videocache.file.FileNameGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Names a video's cache file from its URL, with the format the server gave for it as extension. */
public class VideoCacheConfig implements FileNameGenerator {

    private static final VideoCacheConfig sInstance = new VideoCacheConfig();

    private final Map<String, String> formats = new HashMap<>();

    public static VideoCacheConfig create() {
        return sInstance;
    }

    public static VideoCacheConfig getInstance() {
        return sInstance;
    }

    public synchronized void record(String url, String format) {
        // Null or empty formats are ignored; a later format for the same URL replaces the earlier
        // one.
        if (url != null && format != null && format.length() > 0) {
            formats.put(url, format);
        }
    }

    @Override
    public synchronized String generate(String url) {
        String format = formats.get(url);
        // A name-based UUID of the URL bytes, so the same URL always maps to the same file; with
        // no format recorded the extension is "mp4".
        return UUID.nameUUIDFromBytes(url.getBytes()) + "." + (format != null ? format : "mp4");
    }
}
