/*
 * Builds the push-news address from the API base, the PUSH_NEWS pattern filled with the push id,
 * and the extra query parameters, then sends a GET. The raw JSON answer goes to the callback with
 * a null first argument. The same callback is also passed on as the error listener.
 */
package com.belvalin.net.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.http.FeedRequest;
import com.belvalin.network.request.BaseRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * Fetches the news of a push by its id: {push_id, title, img_url, news:[items]}.
 */
public class PushNewsRequest extends BaseRequest {

    public void fetch(String pushId, final ApiCallback callback, Map<String, String> params) {
        requestObject(Request.Method.GET, FeedRequest.appendQuery(ApiConfig.apiUrl + String.format(ApiConfig.PUSH_NEWS, pushId), params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The callback may be null; then a successful answer is simply dropped,
                        // unparsed.
                        if (callback != null) {
                            callback.onComplete(null, response);
                        }
                    }
                }, callback);
    }
}
