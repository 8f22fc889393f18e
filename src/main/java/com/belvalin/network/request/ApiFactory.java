/*
 * Holds one instance of each request class in static fields created at class load, and its static
 * getters hand them out so all callers share them. reportClick builds the item's clicks URL with
 * tracking parameters, posts a CLICK record body and passes the server status to the callback.
 */
package com.belvalin.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.StatusParser;

import org.json.JSONObject;

/**
 * The shared request objects, and the click report.
 */
public class ApiFactory extends BaseRequest {
    private static final ApiFactory INSTANCE = new ApiFactory();
    private static final NewsApi newsApi = new NewsApi();
    private static final ArticleRequests articleRequests = new ArticleRequests();
    private static final CricketApi cricketApi = new CricketApi();
    private static final FavoriteRequests favoriteRequests = new FavoriteRequests();
    private static final ReadRecordRequests readRecordRequests = new ReadRecordRequests();
    private static final WeatherFetcher weatherFetcher = new WeatherFetcher();

    public static ApiFactory getInstance() {
        return INSTANCE;
    }

    public static NewsApi getApi() {
        return newsApi;
    }

    public static ArticleRequests getArticleRequests() {
        return articleRequests;
    }

    public static CricketApi getCricketApi() {
        return cricketApi;
    }

    public static FavoriteRequests getFavoriteRequests() {
        return favoriteRequests;
    }

    public static ReadRecordRequests getReadRecordRequests() {
        return readRecordRequests;
    }

    public static WeatherFetcher getWeatherFetcher() {
        return weatherFetcher;
    }

    /** Counts a click on item (POST .../clicks/). */
    public void reportClick(NewsItem item, final ActionCallback callback) {
        // With contentType "video" and newsId "42", the URL is apiUrl +
        // "articles/video/42/clicks/", followed by tracking_id and session_id when those are
        // non-empty; their order is not fixed, since appendTracking uses a HashMap.
        String url = appendTracking(ApiConfig.apiUrl + String.format(ApiConfig.CLICKS, item.contentType, item.newsId),
                item.trackingId, item.sessionId);
        sendJson(Request.Method.POST, url, buildRecordBody(NewsReadRecord.from(item), "CLICK"),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            // On success the error is null and the value is true only when the
                            // answer has code 0; a failed request reaches the callback through
                            // ErrorCallback instead.
                            callback.onComplete(null, StatusParser.getInstance().parse(response));
                        }
                    }
                }, callback);
    }
}
