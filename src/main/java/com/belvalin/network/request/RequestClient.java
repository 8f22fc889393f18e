/*
 * Reloads one news item from its article URL, with the item's tracking and session ids appended.
 * The response goes to FeedResponses.deliverArticle, which parses it into a new NewsItem for the
 * callback.
 */
package com.belvalin.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.response.FeedResponses;

import org.json.JSONObject;

/**
 * Fetches an item again (for a fresh video URL).
 */
public class RequestClient extends BaseRequest {

    public void fetchNews(NewsItem item, final ApiCallback<NewsItem> callback) {
        requestObject(Request.Method.GET, appendTracking(ArticleRequests.getArticleUrl(item), item.trackingId, item.sessionId),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // deliverArticle calls the callback without checking it for null, so this
                        // guard is what makes a null callback possible.
                        if (callback != null) {
                            FeedResponses.deliverArticle(response, callback);
                        }
                    }
                }, callback);
    }
}
