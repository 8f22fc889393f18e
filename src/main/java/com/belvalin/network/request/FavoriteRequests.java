/*
 * Adds a news item to the user's favorites on the social API or removes it. favorite and
 * unfavorite differ only in HTTP method (POST or DELETE) and the type label. Both go through send,
 * which builds the URL from the record's content type and the id, appends the record's tracking
 * and session ids, and posts a body built from the record.
 */
package com.belvalin.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.StatusParser;

import org.json.JSONObject;

/**
 * Saves and removes favorites (already saved: code 10020; not saved: 10021).
 */
public class FavoriteRequests extends BaseRequest {

    public void favorite(String id, NewsReadRecord record, ActionCallback<Boolean> callback) {
        send(Request.Method.POST, id, record, "FAVORITE", callback);
    }

    public void unfavorite(String id, NewsReadRecord record, ActionCallback<Boolean> callback) {
        send(Request.Method.DELETE, id, record, "UNFAVORITE", callback);
    }

    /**
     * record must not be null, since its contentType, trackingId and sessionId are read directly,
     * and type ("FAVORITE" or "UNFAVORITE") goes into the body built from it.
     */
    private void send(int method, String id, NewsReadRecord record, String type, final ActionCallback<Boolean> callback) {
        String url = appendTracking(ApiConfig.socialApiUrl + String.format(ApiConfig.FAVORITES, record.contentType, id),
                record.trackingId, record.sessionId);
        sendJson(method, url, buildRecordBody(record, type), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    // The Boolean comes from StatusParser reading the response, and the error slot
                    // is null.
                    callback.onComplete(null, StatusParser.getInstance().parse(response));
                }
            }
        }, callback);
    }
}
