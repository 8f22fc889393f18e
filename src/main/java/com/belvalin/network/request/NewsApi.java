/*
 * Reads and changes the user's media sources over HTTP. The full list pages by a last_id value and
 * the followed list by page number; both share fetchMedia, which turns the response's "list" array
 * into NewsMedia objects through parseMedia. subscribe and unSubscribe share follow, which sends
 * POST or DELETE to the source's follow URL and passes on the parsed status. Items of one source
 * come back as headlines from JsonParser. Every listener checks for a null callback before
 * reporting.
 */
package com.belvalin.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.NewsMedia;
import com.belvalin.callback.ActionCallback;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.http.FeedRequest;
import com.belvalin.network.parser.StatusParser;
import com.belvalin.network.parser.json.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Media sources: the list, the followed ones, following and the items of one source.
 */
public class NewsApi extends BaseRequest {

    public void fetchMediaList(String lastId, ApiCallback callback) {
        // The full list comes from apiUrl, while the followed list and following use socialApiUrl.
        fetchMedia(FeedRequest.appendQuery(ApiConfig.apiUrl + ApiConfig.MEDIA, Collections.singletonMap("last_id", lastId)), callback);
    }

    /** page 1 is the first. */
    public void fetchSubscribedMediaList(int page, ApiCallback callback) {
        fetchMedia(FeedRequest.appendQuery(ApiConfig.socialApiUrl + ApiConfig.MEDIA_FOLLOWING, Collections.singletonMap("page", String.valueOf(page))), callback);
    }

    public void subscribe(String mediaId, ActionCallback callback) {
        follow(Request.Method.POST, mediaId, callback);
    }

    public void unSubscribe(String mediaId, ActionCallback callback) {
        follow(Request.Method.DELETE, mediaId, callback);
    }

    public void fetchNewsFromSpecificMedia(String mediaId, String lastNewsId, final ApiCallback callback) {
        String url = FeedRequest.appendQuery(ApiConfig.apiUrl + String.format(ApiConfig.MEDIA_ARTICLES, mediaId),
                Collections.singletonMap("last_id", lastNewsId));
        requestObject(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onComplete(null, new JsonParser().parseHeadlines(response, false, false));
                }
            }
        }, callback);
    }

    private void follow(int method, String mediaId, final ActionCallback callback) {
        requestObject(method, ApiConfig.socialApiUrl + String.format(ApiConfig.MEDIA_FOLLOW, mediaId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onComplete(null, StatusParser.getInstance().parse(response));
                }
            }
        }, callback);
    }

    private void fetchMedia(String url, final ApiCallback callback) {
        requestObject(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    // A missing "list" key gives a null array, which parseMedia turns into an
                    // empty list rather than an error.
                    callback.onComplete(null, parseMedia(response.optJSONArray("list")));
                }
            }
        }, callback);
    }

    private static List<NewsMedia> parseMedia(JSONArray array) {
        List<NewsMedia> list = new ArrayList<>();
        // The null check sits in the loop condition, so a null array ends the loop at once and the
        // empty list is returned.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            NewsMedia media = new NewsMedia();
            // The opt getters never throw on a missing key: strings default to "", unread_count
            // and update_time to 0, and subscribed to false.
            media.id = json.optString("id");
            media.name = json.optString("name");
            media.key = json.optString("key");
            media.content = json.optString("content");
            media.iconUrl = json.optString("icon_url");
            media.unreadCount = json.optInt("unread_count");
            media.updateTime = json.optLong("update_time");
            media.subscribed = json.optBoolean("subscribed");
            list.add(media);
        }
        return list;
    }
}
