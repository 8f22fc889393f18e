package com.belvalin.network.url;

/**
 * Stores a resolved video URL in an item's video_source. URLs are kept plain in this build
 * (ClockUtils.getVideoUrl reads them as they are), so the URL is returned unchanged.
 */
public class VideoUrlFormatter {

    public static String format(String url) {
        return url;
    }
}
