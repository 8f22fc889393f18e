/*
 * Extends Volley's JsonObjectRequest so that query parameters collected after construction are
 * added each time Volley reads getUrl(), leaving the base URL untouched; BaseRequest also uses the
 * static appendQuery for its own parameter maps.
 */
package com.belvalin.network.http;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON GET whose query parameters can be added after construction (addParam); they are
 * appended to getUrl(), joined with '&' when the URL already has a query.
 */
public class FeedRequest extends JsonObjectRequest {
    /**
     * LinkedHashMap keeps parameters in the order they were added; a repeated key keeps its first
     * position but takes the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public FeedRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String getUrl() {
        return appendQuery(super.getUrl(), params);
    }

    public static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Example: "x/list?page=2" with {a=1, b=c d} gives "x/list?page=2&a=1&b=c+d"; without a
        // '?' the first separator is '?'.
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // A null key or value is encoded as an empty string, giving "key=".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
