package com.belvalin.network.config;

import android.content.Context;

import com.belvalin.net.request.RequestManager;

/**
 * Base URLs of the news API. They all come from one setting, the system property
 * "belvalin.api.url" (or setBaseUrl), which the start command and the tests point at the
 * stand-in server. Each URL ends with '/'; paths are appended to it.
 */
public class ApiConfig {
    public static final String PROPERTY = "belvalin.api.url";

    public static String apiUrl;
    public static String articleApiUrl;
    public static String defaultApiUrl;
    public static String youtubeApiUrl;
    public static String socialApiUrl;
    public static String baseUrl;
    /** Items per category in an offline download. */
    public static int offlineCount = 20;

    // Paths under the base URL.
    public static final String FAVORITES = "articles/%s/%s/favorites/";
    public static final String MY_FAVORITES = "users/mine/favorites/";
    public static final String CLICKS = "articles/%s/%s/clicks/";
    public static final String MEDIA = "media/";
    public static final String MEDIA_FOLLOWING = "media/following/";
    public static final String MEDIA_FOLLOW = "media/%s/follow/";
    public static final String MEDIA_ARTICLES = "media/%s/articles/";
    public static final String VIDEO_RELATED = "videos/%s/related/";
    public static final String VIDEO_UPLOAD = "videos/upload/";
    public static final String VIDEO_UPLOADS = "videos/uploads/";
    public static final String CITIES = "cities/";
    public static final String CITY_FIND = "cities/find/";
    public static final String WEATHER = "weather/";
    public static final String USER_CITY = "users/mine/city/";
    public static final String PUSH_TOKENS = "push/tokens/";
    public static final String PUSH_TOKEN = "push/tokens/%s/";
    public static final String PUSH_NEWS = "push/%s/";
    public static final String CRICKET_SECTIONS = "cricket/sections/";
    public static final String YOUTUBE_STREAMS = "youtube/%s/streams/";

    public static void init(Context context) {
        String url = System.getProperty(PROPERTY);
        if (url != null) {
            setBaseUrl(url);
        }
        RequestManager.onInitialized();
    }

    /** Points every base URL at url (a trailing '/' is added when missing). */
    public static void setBaseUrl(String url) {
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        apiUrl = articleApiUrl = defaultApiUrl = youtubeApiUrl = socialApiUrl = baseUrl = url;
    }
}
