/*
 * Reads the signed-in user's notifications through the "mine" user path: the full or unread list,
 * the unread count, and a single notification by id. Both list calls share fetchNotifications, so
 * they differ only in the URL. The parsers are static and shared by every instance. Each reply is
 * parsed and passed to the caller's callback, and the same callback object is also handed to the
 * request helper.
 */
package com.belvalin.network.request;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.NewsReplyEntry;
import com.belvalin.callback.ActionCallback;
import com.belvalin.callback.ApiCallback;
import com.belvalin.callback.CountCallback;
import com.belvalin.data.UserAccount;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.NotificationListParser;
import com.belvalin.network.parser.StatusParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationRequests extends BaseRequest {
    static NotificationListParser listParser = new NotificationListParser();
    static StatusParser statusParser = StatusParser.getInstance();

    /**
     * Always asks for 10 entries of the given action type. read_tag is sent only when non-empty;
     * an empty tag asks for the first page.
     */
    private void fetchNotifications(String url,
                                    String notificationType,
                                    String readTag,
                                    final ApiCallback<List<NewsReplyEntry>> callback) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(readTag)) {
            params.put("read_tag", readTag);
        }
        params.put("action", notificationType);
        params.put("count", String.valueOf(10));

        requestArray(Request.Method.GET, url, params, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (callback != null) {
                    // The callback gets null as its result and the parsed list as its data.
                    callback.onComplete(null, listParser.parse(response));
                }
            }
        }, callback);
    }

    public void markNotificationRead(String id, final ActionCallback callback) {
        // A null or empty id sends nothing, and the callback is never called.
        if (!TextUtils.isEmpty(id)) {
            // Uses apiUrl for a single notification, while the list calls use socialApiUrl.
            requestObject(Request.Method.GET,
                ApiConfig.apiUrl + "users/" + "mine" + "/notifications/" + id + "/",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onComplete(null, statusParser.parse(response));
                        }
                    }
                }, callback);
        }
    }

    public void getNotifications(String notificationType,
                                 String readTag,
                                 ApiCallback<List<NewsReplyEntry>> callback) {
        String url = ApiConfig.socialApiUrl + "users/" + "mine" + "/notifications/";
        fetchNotifications(url, notificationType, readTag, callback);
    }

    /**
     * Protected, so a subclass can change the gate that getUnreadCount checks.
     */
    protected boolean isLoggedIn() {
        return UserAccount.getInstance().isLoggedIn();
    }

    public void getUnreadCount(final CountCallback callback) {
        // When logged out the method returns without sending a request or calling the callback.
        if (!isLoggedIn()) {
            return;
        }

        requestObject(Request.Method.GET,
            ApiConfig.apiUrl + "users/" + "mine" + "/notifications/count/",
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A null reply skips the callback. A reply with no count field reports 0.
                    if (callback != null && response != null) {
                        callback.onComplete(null, response.optInt("count", 0));
                    }
                }
            }, callback);
    }

    public void getUnreadNotifications(String notificationType,
                                       String readTag,
                                       ApiCallback<List<NewsReplyEntry>> callback) {
        // Differs from getNotifications only by the extra "unread/" path segment.
        String url = ApiConfig.socialApiUrl + "users/" + "mine" + "/notifications/" + "unread" + "/";
        fetchNotifications(url, notificationType, readTag, callback);
    }
}
