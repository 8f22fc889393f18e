/*
 * Decides whether a video url may be preloaded. The url must be an http address not preloaded
 * before, on a known network type, over either wifi or a Jio 4G connection still under its daily
 * quota. onPreloaded records each url and charges non-wifi preloads to the quota.
 */
package com.belvalin.adapters.vh.recycler.news.video.preload;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

public class PreloadFilter {

    private final List<String> preloadedUrls;
    private final PreloadQuota quota;

    /**
     * The quota, if any, is loaded straight away. A given url list is used as it is, not copied,
     * so the caller shares it.
     */
    public PreloadFilter(PreloadQuota quota, List<String> preloadedUrls) {
        this.quota = quota;
        if (this.quota != null) {
            this.quota.load();
        }
        if (preloadedUrls != null) {
            this.preloadedUrls = preloadedUrls;
        } else {
            this.preloadedUrls = new LinkedList<>();
        }
    }

    // Jio 4G connections may preload only while the daily quota is not used up
    private boolean isJioFourGAllowed(String operator, String networkType) {
        return !TextUtils.isEmpty(operator)
                && operator.toLowerCase().contains("jio")
                && operator.toLowerCase().contains("4g")
                && !TextUtils.isEmpty(networkType)
                && "4G".equalsIgnoreCase(networkType)
                && quota != null
                && !quota.isLimitReached();
    }

    // Wifi preloads are free; others count against the daily quota.
    public void onPreloaded(String url, String networkType) {
        preloadedUrls.add(url);
        if (quota != null && !"wifi".equalsIgnoreCase(networkType)) {
            quota.increase();
        }
    }

    /**
     * Only forgets urls; the quota count is kept.
     */
    public void reset() {
        preloadedUrls.clear();
    }

    public boolean shouldPreload(String operator, String networkType, String url) {
        // For example, a wifi connection and an https url not seen before passes. The same url a
        // second time is refused until reset.
        return !TextUtils.isEmpty(url)
                && url.startsWith("http")
                && !preloadedUrls.contains(url)
                && !TextUtils.isEmpty(networkType)
                && (networkType.equalsIgnoreCase("wifi")
                || isJioFourGAllowed(operator, networkType));
    }
}
