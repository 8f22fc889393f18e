/*
 * Sends article interaction records (share, like, unlike, download, report) and deletes topics.
 * The server's reply is reduced by the shared StatusParser and passed to the ActionCallback with a
 * null result. Most record actions go through sendRecord, which builds the tracked social-API URL
 * from buildRecordUrl and the body from the record. reportVideo and sendUnlike build their own
 * bodies but use the same URL helper.
 */
package com.belvalin.network.request;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ActionCallback;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.StatusParser;

import org.json.JSONObject;

public class ReadRecordRequests extends BaseRequest {
    private static StatusParser parser = StatusParser.getInstance();

    public void deleteTopic(String topicId, final ActionCallback callback) {
        // Uses apiUrl rather than the social host, and sends DELETE with no body.
        String url = ApiConfig.apiUrl + "topics/" + topicId + "/";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.DELETE, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onComplete(null, parser.parse(response));
                        }
                    }
                },
                new BaseRequest.ErrorCallback(callback, url));
        enqueue(request);
    }

    public void reportVideo(NewsItem articleItem, final ActionCallback callback) {
        // Uses the item's tracking and session ids, and the same "/report/" path that reportItem
        // uses for records.
        String url = appendTracking(buildRecordUrl(articleItem.contentType, articleItem.newsId, "/report/"), articleItem.trackingId, articleItem.sessionId);
        JSONObject body = new JSONObject();
        putJson(body, "reason", "youtube_error");
        // The body carries a fixed reason.
        sendJson(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("", "### report video resp : " + response);
                        if (callback != null) {
                            callback.onComplete(null, parser.parse(response));
                        }
                    }
                },
                callback);
    }

    /**
     * path picks the endpoint, and type both goes into the body and picks the HTTP method.
     * Example: like posts to ".../articles/<type>/<id>/likes/".
     */
    private void sendRecord(NewsReadRecord readRecord, String path, String type, final ActionCallback callback) {
        String url = appendTracking(buildRecordUrl(readRecord.contentType, readRecord.newsId, path), readRecord.trackingId, readRecord.sessionId);
        JSONObject body = buildRecordBody(readRecord, type);
        // UNLIKE goes out as DELETE and every other type as POST. like and unlike share "/likes/"
        // and differ only in method.
        sendJson(!"UNLIKE".equalsIgnoreCase(type) ? Request.Method.POST : Request.Method.DELETE, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onComplete(null, parser.parse(response));
                        }
                    }
                },
                callback);
    }

    /**
     * bodyJson is JSON text used as the body. If it does not parse, the request goes out with a
     * null body. contentType fills the content-type slot of the URL.
     */
    public void sendUnlike(NewsItem articleItem, String contentType, String bodyJson, final ActionCallback callback) {
        JSONObject body;
        try {
            body = new JSONObject(bodyJson);
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        sendJson(Request.Method.POST, appendTracking(buildRecordUrl(contentType, articleItem.newsId, "/unlike/"), articleItem.trackingId, articleItem.sessionId), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onComplete(null, parser.parse(response));
                        }
                    }
                },
                callback);
    }

    /**
     * path must start with '/'. Example: contentType "video", newsId "7" and "/likes/" give
     * socialApiUrl + "articles/video/7/likes/".
     */
    private String buildRecordUrl(String contentType, String newsId, String path) {
        return ApiConfig.socialApiUrl + "articles/" + contentType + "/" + newsId + path;
    }

    public void share(NewsReadRecord readRecord) {
        // No callback is passed, so the reply is parsed but goes nowhere.
        sendRecord(readRecord, "/shares/", "SHARE", null);
    }

    public void unlike(NewsReadRecord readRecord, ActionCallback callback) {
        // Sends DELETE on "/likes/". sendUnlike instead posts the caller's own JSON to "/unlike/".
        sendRecord(readRecord, "/likes/", "UNLIKE", callback);
    }

    public void like(NewsReadRecord readRecord, ActionCallback callback) {
        sendRecord(readRecord, "/likes/", "LIKE", callback);
    }

    public void downloadVideo(NewsReadRecord readRecord, ActionCallback callback) {
        // Video and image downloads share "/download/" and differ only in the type sent.
        sendRecord(readRecord, "/download/", "DOWNLOAD_VIDEO", callback);
    }

    public void downloadImage(NewsReadRecord readRecord, ActionCallback callback) {
        sendRecord(readRecord, "/download/", "DOWNLOAD_IMAGE", callback);
    }

    public void reportItem(NewsReadRecord readRecord, ActionCallback callback) {
        sendRecord(readRecord, "/report/", "REPORT", callback);
    }
}
