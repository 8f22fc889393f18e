/*
 * Registers a push token with the server and removes it. bindToken posts a JSON body with the
 * channel name, the token and the extra params. unbindToken sends DELETE to the token's own URL
 * with pid as a query parameter. Both share the listener from done, which reports TRUE without
 * reading the response body.
 */
package com.belvalin.network.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.callback.ActionCallback;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.http.FeedRequest;
import com.belvalin.push.common.PushChannel;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Binds a push token to this device on the server, and unbinds it. The callback gets TRUE on
 * success and a null result with the error otherwise.
 */
public class PushTokenRequest extends BaseRequest {

    public void bindToken(PushChannel channel, String token, Map<String, String> params, ActionCallback callback) {
        JSONObject body = new JSONObject();
        putJson(body, "channel", channel.getName());
        putJson(body, "token", token);
        // A null params map is sent as an empty JSON object, so the params key is always in the
        // body.
        putJson(body, "params", params == null ? new JSONObject() : new JSONObject(params));
        sendJson(Request.Method.POST, ApiConfig.apiUrl + ApiConfig.PUSH_TOKENS, body, done(callback), callback);
    }

    public void unbindToken(String token, String pid, ActionCallback callback) {
        // The token is URL-encoded because it becomes part of the path; the one-argument
        // URLEncoder.encode uses the platform's default charset.
        String url = ApiConfig.apiUrl + String.format(ApiConfig.PUSH_TOKEN, URLEncoder.encode(token));
        requestObject(Request.Method.DELETE, FeedRequest.appendQuery(url, Collections.singletonMap("pid", pid)),
                done(callback), callback);
    }

    private Response.Listener<JSONObject> done(final ActionCallback callback) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onComplete(null, Boolean.TRUE);
                }
            }
        };
    }
}
