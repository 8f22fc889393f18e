package com.belvalin.network.request.task;

import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.parser.json.JsonParser;
import com.belvalin.network.request.ArticleRequests;
import com.belvalin.network.request.BaseRequest;
import com.belvalin.queue.RequestQueueHolder;

import org.json.JSONObject;

/**
 * Fetches an item's article (its detail URL) in the background and hands the parsed item to the
 * callback on the main thread.
 */
public class ArticleDetailTask extends AsyncTask<NewsItem, Void, NewsItem> {
    private ApiCallback<NewsItem> callback;
    private ActionResult error;

    public void setCallback(ApiCallback<NewsItem> callback) {
        this.callback = callback;
    }

    /** The article JSON of item, or null (error set) when the request fails. */
    protected JSONObject fetch(NewsItem item) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest request = new JsonObjectRequest(ArticleRequests.getArticleUrl(item), future, future);
        RequestQueueHolder.getInstance().getQueue().add(request);
        try {
            return future.get();
        } catch (Exception e) {
            error = BaseRequest.toActionResult(e.getCause() instanceof VolleyError ? (VolleyError) e.getCause() : null);
            return null;
        }
    }

    @Override
    protected NewsItem doInBackground(NewsItem... items) {
        JSONObject json = fetch(items[0]);
        return json == null ? null : JsonParser.parse(json, null);
    }

    @Override
    protected void onPostExecute(NewsItem item) {
        if (callback != null) {
            callback.onComplete(error, item);
        }
    }
}
