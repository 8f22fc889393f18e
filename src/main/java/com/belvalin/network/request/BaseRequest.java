/*
 * Base class of the request classes: subclasses build URLs, add query parameters through
 * FeedRequest.appendQuery and enqueue Volley requests on the shared queue from RequestQueueHolder.
 * Every request built here gets an ErrorCallback, so the callback is completed either by the
 * subclass's listener on success or with an ActionResult on failure. toActionResult turns a
 * VolleyError into that result.
 */
package com.belvalin.network.request;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.http.FeedRequest;
import com.belvalin.queue.RequestQueueHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared plumbing of the request classes: the queue, query parameters, JSON bodies and the error
 * path (an ActionResult carrying the server's {"code":n}).
 */
public abstract class BaseRequest {
    /**
     * Shared by all subclasses; both of its keys are null here.
     */
    protected static final KeyStore keyStore = new KeyStore();

    protected String appendTracking(String url, String trackingId, String sessionId) {
        Map<String, String> params = new HashMap<>();
        // Null or empty ids are left out, so with neither one the URL comes back unchanged.
        if (trackingId != null && trackingId.length() > 0) {
            params.put("tracking_id", trackingId);
        }
        if (sessionId != null && sessionId.length() > 0) {
            params.put("session_id", sessionId);
        }
        return FeedRequest.appendQuery(url, params);
    }

    protected void enqueue(Request<?> request) {
        enqueueOn(request, RequestQueueHolder.getInstance().getQueue());
    }

    /**
     * Split from enqueue so that a request can be put on a queue other than the shared one.
     */
    protected void enqueueOn(Request<?> request, RequestQueue queue) {
        queue.add(request);
    }

    protected void addParams(FeedRequest request, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                request.addParam(e.getKey(), e.getValue());
            }
        }
    }

    protected void cancelAll(Object tag) {
        RequestQueueHolder.getInstance().getQueue().cancelAll(tag);
    }

    protected void putJson(JSONObject json, String key, Object value) {
        // A JSONException, for example from a NaN or infinite double, is only logged and the key
        // is left out; a null value removes the key rather than storing JSON null.
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void sendJson(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, ApiCallback cb) {
        enqueue(new JsonObjectRequest(method, url, body, listener, new ErrorCallback(cb, url)));
    }

    protected JSONObject buildRecordBody(NewsReadRecord record, String type) {
        JSONObject body = new JSONObject();
        putJson(body, "type", type);
        putJson(body, "news_id", record.newsId);
        putJson(body, "content_type", record.contentType);
        putJson(body, "channel", record.channel);
        putJson(body, "progress", (double) record.progress);
        // source and area come from the record's extras only when it has a bundle; a missing
        // string there leaves the key out.
        if (record.extras != null) {
            putJson(body, "source", record.extras.getString("source"));
            putJson(body, "area", record.extras.getString("area"));
        }
        return body;
    }

    protected void requestObject(int method, String url, Response.Listener<JSONObject> listener, ApiCallback cb) {
        enqueue(new JsonObjectRequest(method, url, null, listener, new ErrorCallback(cb, url)));
    }

    protected void requestArray(int method, String url, Map<String, String> params, Response.Listener<JSONArray> listener, ApiCallback cb) {
        // The query goes into the URL before the request is built, so the ErrorCallback logs the
        // full URL.
        url = FeedRequest.appendQuery(url, params);
        enqueue(new JsonArrayRequest(method, url, null, listener, new ErrorCallback(cb, url)));
    }

    /** The server's error code and message of a failed request, else its HTTP status, else -1 (no answer). */
    public static ActionResult toActionResult(VolleyError error) {
        // Without a network response, as on a timeout or with no connection, the code is -1; a
        // null error also gets a null message.
        if (error == null || error.networkResponse == null) {
            return new ActionResult(-1, error == null ? null : String.valueOf(error));
        }
        int code = error.networkResponse.statusCode;
        String message = String.valueOf(error);
        try {
            // Example: status 404 with body {"code":1003,"message":"gone"} gives (1003, "gone"); a
            // JSON body without "code" keeps 404, and one without "message" gives a null message.
            JSONObject body = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
            code = body.optInt("code", code);
            // the server's words, which BasePresenter.handleError shows
            message = body.optString("message", null);
        } catch (Exception e) {
            // not JSON: keep the HTTP status
        }
        return new ActionResult(code, message);
    }

    /** Channel keys of the feed API; the stand-in API has none. */
    protected static class KeyStore {

        public String getChannelKey() {
            return null;
        }

        public String getFallbackKey() {
            return null;
        }
    }

    /** Error path of a request: hands the error to the callback as an ActionResult. */
    static class ErrorCallback<T> implements Response.ErrorListener {
        private final ApiCallback<T> callback;
        private final String url;
        /**
         * Null until setRequest is called; until then the log shows the URL given at construction.
         */
        private Request<?> request;

        ErrorCallback(ApiCallback<T> callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        void setRequest(Request<?> request) {
            this.request = request;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("", "### request failed : " + (request != null ? request.getUrl() : url) + ", " + error);
            if (callback != null) {
                // The result goes first and the value is null, the reverse of the success call.
                callback.onComplete(toActionResult(error), null);
            }
        }
    }
}
