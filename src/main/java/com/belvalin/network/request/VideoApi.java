/*
 * Loads the videos related to a news item with a GET on its related-video URL, and
 * FeedResponses.deliverList parses the response into a list of NewsItem.
 */
package com.belvalin.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.response.FeedResponses;

import org.json.JSONObject;

import java.util.List;

/**
 * Videos related to one item.
 */
public class VideoApi extends BaseRequest {

    public void fetchRelated(String newsId, final CompletionListener<List<NewsItem>> callback) {
        requestObject(Request.Method.GET, ApiConfig.apiUrl + String.format(ApiConfig.VIDEO_RELATED, newsId),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // deliverList calls the callback directly, so it is reached only when a
                        // callback was given.
                        if (callback != null) {
                            FeedResponses.deliverList(response, callback);
                        }
                    }
                }, callback);
    }
}
