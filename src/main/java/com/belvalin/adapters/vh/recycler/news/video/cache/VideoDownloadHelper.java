/*
 * Lazily builds one shared HttpProxyCacheServer for video caching. It names files through
 * VideoCacheConfig, takes its location from VideoDownloadOptions and runs on a cached thread pool.
 * When the server is first created, a callback is also registered with RangeRequestDispatcher, and
 * that callback fetches requested byte ranges through the proxy with Volley. isAbsolutePath
 * separates local file paths from remote URLs.
 */
package com.belvalin.adapters.vh.recycler.news.video.cache;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.Logger;
import com.danikula.videocache.RangeRequestDispatcher;
import com.belvalin.AppConfig;
import com.belvalin.app.BelvaLinApp;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Helps to create {@link HttpProxyCacheServer}.
 */
public class VideoDownloadHelper {

    /**
     * Created on the first getDownloader call and kept for the life of the process.
     */
    private static HttpProxyCacheServer downloader;

    public static HttpProxyCacheServer getDownloader() {
        if (downloader == null) {
            //in case more than one thread try to access
            synchronized (VideoDownloadHelper.class) {
                if (downloader == null) {
                    downloader = createDownloader();
                }
            }
            // Registered right after creation, so range requests from the dispatcher can be served
            // through this server.
            RangeRequestDispatcher.getInstance().setCallback(new RangeDownloadCallback());
        }
        return downloader;
    }

    public static boolean isAbsolutePath(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(File.separator);
    }

    private static HttpProxyCacheServer createDownloader() {
        BelvaLinApp app = BelvaLinApp.getInstance();
        HttpProxyCacheServer downloader = new HttpProxyCacheServer.Builder(app)
                .fileNameGenerator(VideoCacheConfig.create())
                .cacheLocation(VideoDownloadOptions.create())
                .executor(Executors.newCachedThreadPool())
                .build();
        return downloader;
    }

    /**
     * The response body is not parsed; only a placeholder string is delivered.
     */
    private static class RangeStringRequest extends StringRequest {

        public RangeStringRequest(int method, String url, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        /**
         * getHeaders returns this map as it stands, so addHeader has to be called before the
         * request is queued.
         */
        private final java.util.Map<String, String> headers = new java.util.HashMap<>();

        public void addHeader(String name, String value) {
            headers.put(name, value);
        }

        @Override
        public java.util.Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The body is discarded, but cache headers are still parsed, so Volley's cache entry
            // follows the response headers.
            return Response
                    .success("video-data-not-in-this-response-body",
                            HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    /**
     * Requests the given byte range of a video with Volley.
     *
     * @see RangeStringRequest
     */
    private static class RangeDownloadCallback implements RangeRequestDispatcher.Callback {
        /**
         * One queue, built when the class loads from AppConfig's context, serves every range
         * request.
         */
        private static final RequestQueue requestQueue = Volley.newRequestQueue(AppConfig.getContext());

        @Override
        public void onRangeRequest(String url, long startByte, long endByte) {
            RangeStringRequest request = new RangeStringRequest(Request.Method.GET,
                    getDownloader().getProxyUrl(url), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug("",
                            "### video download onResponse : " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("",
                            "### video download onErrorResponse : " + error);
                }
            });
            // A negative start is clamped to 0. For example, start 100 and end 499 give
            // "bytes=100-499", while any end of 0 or less gives the open range "bytes=100-".
            startByte = Math.max(0, startByte);
            String rangeHeader = endByte > 0 ? String.format("bytes=%d-%d", startByte, endByte)
                    : String.format("bytes=%d-", startByte);
            request.addHeader("Range", rangeHeader);
            // Uses a 30-second timeout, one retry and a backoff multiplier of 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0F));
            requestQueue.add(request);
        }
    }

}
