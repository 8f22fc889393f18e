/*
 * Requests the top headline articles for a category and passes the parsed headlines to the
 * callback. loadHeadlines builds the URL and the parameter map, including extra pairs from a query
 * fragment, and sendRequest sends them as one request on the default queue.
 */
package com.belvalin.network.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.belvalin.network.http.FeedRequest;
import com.belvalin.AppConfig;
import com.belvalin.callback.CompletionListener;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.FeedParser;
import com.belvalin.network.parser.json.JsonParser;
import com.belvalin.resources.AppRes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeadlineRequests extends BaseRequest {

    /**
     * Static, so a single parser is shared by every instance.
     */
    private static JsonParser headlineParser = new JsonParser();
    private FeedParser feedParser = new FeedParser();

    private String normalizeCategory(String category) {
        // Unlike ArticleRequests.encodeCategory, this compares before lowercasing, so the category
        // must match the localized for-you string exactly. Example: "Top News" becomes
        // "top%20news".
        if (category.equals(AppConfig.getContext().getString(AppRes.Strings.for_you))) {
            category = AppConfig.getContext().getString(AppRes.Strings.rec);
        }
        return category.replace(" ", "%20").toLowerCase();
    }

    public void loadHeadlines(String category, String channelSource, String query, int topN, String attribution, final CompletionListener callback) {
        String url = ApiConfig.apiUrl + "categories/" + normalizeCategory(category) + "/articles/headline/";
        Map<String, String> params = new HashMap<>();
        params.put("top_n", topN + "");
        params.put("source", attribution);
        if (!TextUtils.isEmpty(query)) {
            // query is a query fragment, and pairs lacking '=' are skipped. Pairs are put after
            // top_n and source, so they can override them: "top_n=5" wins over topN.
            for (String arg : query.split("&")) {
                String[] pieces = arg.split("=");
                if (pieces.length >= 2) {
                    params.put(pieces[0], pieces[1]);
                }
            }
        }
        sendRequest(category, url, params, callback);
    }

    private void sendRequest(final String category, String url, Map<String, String> params, final CompletionListener callback) {

        BaseRequest.ErrorCallback errorCallback = new BaseRequest.ErrorCallback<>(callback, url);
        FeedRequest request = new FeedRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            // The callback gets null as its result and the headline list as its
                            // data.
                            callback.onComplete(null, headlineParser.parseHeadlines(response, false, true));
                        }
                    }
                },
                errorCallback);
        // The error callback needs the request, so the two are linked after the request is built.
        errorCallback.setRequest(request);
        addParams(request, params);
        enqueue(request);
    }
}
