/*
 * Sends app events to the Flurry SDK. Every public logger ends in logEvent(name, Bundle), which
 * turns the bundle into a map of strings for FlurryAgent. The private log helper builds that
 * bundle from alternating key and value strings. start() registers one ItemEventLogger on
 * AppEventBus, so item events posted there are sent the same way.
 */
package com.belvalin.tracking.analytics;

import android.os.Bundle;

import com.belvalin.beans.NewsItem;
import com.belvalin.bus.AppEventBus;
import com.belvalin.stats.item.ItemEventFactory;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event analytics. Each event goes to the analytics SDK (Flurry) with its parameters
 * as strings.
 */
public class Analytics {

    /**
     * Makes start() register only one logger; it is read and written only inside the synchronized
     * start().
     */
    private static boolean started;

    /** From now on the item events of the statistics bus (AppEventBus) are logged too. */
    public static synchronized void start() {
        if (!started) {
            started = true;
            AppEventBus.getInstance().register(new ItemEventLogger());
        }
    }

    /** Logs each item event as "item_" + action, with the item's extras. */
    public static class ItemEventLogger {
        public void onEvent(ItemEventFactory.ItemEvent event) {
            // Works on a copy of the event's extras, so the fixed keys below change only this
            // bundle. A fixed key replaces an extra that has the same name.
            Bundle params = new Bundle(event.extras);
            params.putString("news_id", event.newsId);
            params.putString("tracking_id", event.trackingId);
            params.putString("source", event.source);
            params.putString("position", String.valueOf(event.position));
            params.putString("auto", String.valueOf(event.autoPlay));
            // For example, action "click" is logged as "item_click".
            logEvent("item_" + event.action, params);
        }
    }

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static void logEvent(String name, Bundle params) {
        // A null params bundle gives an empty map, so the event is still sent, with no parameters.
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                // String.valueOf turns any value into text, and a null value into "null".
                map.put(key, String.valueOf(params.get(key)));
            }
        }
        FlurryAgent.logEvent(name, map);
    }

    public static void logEventWithParams(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void trackEvent(String name) {
        logEvent(name);
    }

    /** Logs name with the parameters given as key, value, key, value, ... */
    private static void log(String name, String... keyValues) {
        Bundle params = new Bundle();
        // The test i + 1 < length stops before a key that has no value. So an odd count drops the
        // last string: ("a", "1", "b") logs only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.putString(keyValues[i], keyValues[i + 1]);
        }
        logEvent(name, params);
    }

    public static void logMark() {
        // With no key or value strings, the SDK gets an empty map.
        log("mark");
    }

    public static void logLike(NewsItem item, String source) {
        // item must not be null, because its newsId is read.
        log("like", "news_id", item.newsId, "source", source);
    }

    public static void logShare(String page, String channel, String contentType) {
        log("share", "page", page, "channel", channel, "type", contentType);
    }

    public static void logDownload(String page, String contentType) {
        log("download", "page", page, "type", contentType);
    }

    public static void logVideoDownload(String from, String id) {
        log("video_download", "from", from, "id", id);
    }

    public static void logGifPlaying(String mode) {
        log("gif_playing", "mode", mode);
    }

    public static void logGifLoading(String mode) {
        log("gif_loading", "mode", mode);
    }

    public static void logAppShow(String appId, String from) {
        log("app_show", "app_id", appId, "from", from);
    }

    public static void logInstallClick(String appId, String from) {
        log("install_click", "app_id", appId, "from", from);
    }

    public static void logUpdateReceived(String version, String from) {
        log("update_received", "version", version, "from", from);
    }

    public static void logUpdateShown(String version, String from) {
        log("update_shown", "version", version, "from", from);
    }

    public static void logWeatherShown() {
        log("weather_shown");
    }

    public static void logWeatherClick() {
        log("weather_click");
    }

    public static void logLocationStart() {
        log("location_start");
    }

    public static void logLocationReceived() {
        log("location_received");
    }

    public static void trackIpLocating() {
        log("ip_locating");
    }

    public static void trackIpCity(String city) {
        log("ip_city", "city", city);
    }

    public static void trackLocatedCity(String city) {
        log("located_city", "city", city);
    }

    public static void trackCityChosen(String category) {
        log("city_chosen", "category", category);
    }
}
