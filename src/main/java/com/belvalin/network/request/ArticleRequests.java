/*
 * Builds and enqueues Volley requests for article feeds, single articles, similar articles,
 * refresh-id reloads and thesaurus search, and hands each parsed reply to the caller's callback.
 * Feed loads go through buildUrl, which reads this instance's localMode and videoMode flags, and
 * then through loadList, which wraps the callback so load time and refresh stats are reported
 * after delivery. The firstRefresh flag is per-instance state, so only the first feed refresh made
 * through an object is marked. The static parser, stats tracker and retry policy are shared by
 * every instance. Article detail and content fetches run as AsyncTasks instead of queued requests.
 */
package com.belvalin.network.request;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.AppConfig;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsItemTypeResolver;
import com.belvalin.callback.ApiCallback;
import com.belvalin.callback.CompletionListener;
import com.belvalin.callback.SimilarArticlesCallback;
import com.belvalin.bus.AppEventBus;
import com.belvalin.events.load.LoadTimeEvent;
import com.belvalin.network.ActionResult;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.http.FeedRequest;
import com.belvalin.network.parser.StatusParser;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.network.request.task.ArticleContentTask;
import com.belvalin.network.request.task.ArticleDetailTask;
import com.belvalin.network.request.task.TaskExecutors;
import com.belvalin.network.response.FeedResponses;
import com.belvalin.queue.RequestQueueHolder;
import com.belvalin.resources.AppRes;
import com.belvalin.stats.refresh.RefreshStats;
import com.belvalin.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArticleRequests extends BaseRequest {

    private static StatusParser statusParser = StatusParser.getInstance();
    /**
     * Static, so record calls from every instance go to this one RefreshStats.
     */
    private static RefreshStats statsTracker = new RefreshStats();
    private static ClockUtils clockUtils = new ClockUtils();
    /**
     * Volley arguments are initial timeout in ms, retry count and backoff multiplier: a 20 s
     * timeout with no retries, used by every loadList request.
     */
    private static DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 0, 1f);
    /**
     * Set only through setLocalMode and setVideoMode, and read only by buildUrl, so a change
     * affects the next URL built.
     */
    private boolean localMode = false;
    private boolean videoMode = false;
    /**
     * Starts true and is cleared the first time putRefreshParams runs, by loadNext or loadPreload.
     */
    private boolean firstRefresh = true;

    public static String getChannelKey() {
        return keyStore.getChannelKey();
    }

    public static String getArticleUrl(NewsItem articleItem) {
        // Example: contentType "video" and newsId "42" give articleApiUrl + "articles/video/42/".
        return ApiConfig.articleApiUrl + "articles/" + articleItem.contentType + "/" + articleItem.newsId + "/";
    }

    public static String getApiBaseUrl(String channel) {
        // equals is case-sensitive, so only the exact lowercase "youtubes" picks the YouTube host;
        // any other value, null included, gets the default host.
        return "youtubes".equals(channel) ? ApiConfig.youtubeApiUrl : ApiConfig.defaultApiUrl;
    }


    /**
     * direction is the "next" or "prev" path segment. A "rec" category
     * returns early with the trending cards URL, ignoring both modes. Otherwise local mode beats
     * video mode because it is applied last.
     */
    private String buildUrl(String direction, String category) {
        if ("rec".equalsIgnoreCase(category)) {
            return ApiConfig.socialApiUrl + "trending/cards/" + direction + "/";
        }
        // Example: category "Top News" with direction "next" gives base +
        // "categories/top%20news/articles/next/". Video mode then replaces the whole URL and drops
        // the category.
        String url = getApiBaseUrl(category) + "categories/" + encodeCategory(category) + "/articles/" + direction + "/";
        if (videoMode) {
            url = ApiConfig.defaultApiUrl + "categories/" + "rec" + "/" + "videos/" + direction + "/";
        }
        if (localMode) {
            // Local mode always asks for "next", whatever direction says, and sends the category as
            // the city query.
            url = getApiBaseUrl(category) + "categories/" + "local" + "/articles/" + "next" + "/" + "?city=" + encodeCategory(category);
        }
        return url;
    }

    private void putRefreshParams(long lastRefresh, Map<String, String> params) {
        // -1 is passed through as "-1"; any other value becomes whole seconds since lastRefresh,
        // so a refresh 90,500 ms ago sends "90".
        params.put("last_refresh", lastRefresh == -1 ? "-1" : String.valueOf((System.currentTimeMillis() - lastRefresh) / 1000));
        // Reading and clearing the flag in one step means a later loadNext or loadPreload on this
        // instance sends no first_refresh.
        if (this.firstRefresh) {
            params.put("first_refresh", String.valueOf(1));
            this.firstRefresh = false;
        }
    }

    /**
     * Splits a query such as "a=1&b=2" into pairs and adds each pair as a request param. A pair
     * with no '=' makes kv[1] throw; the catch ends the loop there, so pairs already added stay
     * and the rest are skipped.
     */
    private static void addParamsFromQuery(FeedRequest request, String query) {
        try {
            for (String param : query.split("&")) {
                String[] kv = param.split("=");
                request.addParam(kv[0], kv[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds mode=offline and sends the request on the given queue, not the default one. With a null
     * callback the reply is dropped.
     */
    private void loadOffline(String url, RequestQueue queue, ApiCallback<NewsItem> callback) {
        FeedRequest offlineRequest = new FeedRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            FeedResponses.deliverArticle(response, callback);
                        }
                    }
                },
                new BaseRequest.ErrorCallback(callback, url));
        offlineRequest.addParam("mode", "offline");
        enqueueOn(offlineRequest, queue);
    }

    /**
     * If region or url is empty, nothing is sent and the callback is never called. The load-time
     * trace starts here and is closed in reportLoadTime after delivery.
     */
    private void loadList(final String region, final String url, Map<String, String> extras, final boolean isLoadMore, final CompletionListener callback) {
        if (!TextUtils.isEmpty(region) && !TextUtils.isEmpty(url)) {
            final long startTime = System.currentTimeMillis();
            AppConfig.getTracker().beginTrace("rf_load_time", true);
            CompletionListener reportingCallback = new CompletionListener<List<NewsItem>>() {
                public void onComplete(ActionResult result, List<NewsItem> t) {
                    if (callback != null) {
                        callback.onComplete(result, t);
                    }
                    // The load-more flag for timing comes from the URL, not from isLoadMore. Only
                    // URLs ending in "prev/" count, so loadCategoryNext is timed as a normal load
                    // even though it delivers as load-more, and local-mode URLs, which end in a
                    // query, never count.
                    reportLoadTime(region, url.endsWith("prev/"), startTime);
                    statsTracker.record(region);
                }
            };
            BaseRequest.ErrorCallback errorCallback = new BaseRequest.ErrorCallback<>(reportingCallback, url);
            FeedRequest request = new FeedRequest(url, new Response.Listener<JSONObject>() {
                public void onResponse(JSONObject response) {
                    // With a null callback the response is not delivered, so reportingCallback never runs
                    // and no load time or stats are recorded.
                    if (callback != null) {
                        FeedResponses.deliverFeed(region, response, isLoadMore, reportingCallback);
                    }
                }
            }, errorCallback);
            // The error callback takes the request only after the request exists, because the
            // request's constructor needs the error callback first.
            errorCallback.setRequest(request);
            // Volley neither reads nor stores a cached reply for this request, so each feed page
            // comes from the server.
            request.setShouldCache(false);
            request.setRetryPolicy(retryPolicy);
            addParams(request, extras);
            enqueue(request);
        }
    }

    private void reportLoadTime(String channel, boolean isLoadMore, long startTime) {
        // A negative difference, as when the system clock moves backwards, skips every report
        // below, including endTrace.
        int diff = (int) (System.currentTimeMillis() - startTime);
        if (diff < 0) {
            return;
        }
        AppEventBus.getInstance().post(LoadTimeEvent.create(channel, isLoadMore, diff));
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(diff));
        params.put("loadmore", String.valueOf(isLoadMore));
        AppConfig.getTracker().logEvent("rf_load_time_raw", params);
        AppConfig.getTracker().endTrace("rf_load_time");
    }

    /**
     * loaded picks the parser: true delivers as a load-more feed with an empty region, false
     * delivers a plain list. Both callers in this class pass false.
     */
    private void requestArticles(String url, final boolean loaded, final CompletionListener callback) {
        enqueue(new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                if (loaded) {
                    FeedResponses.deliverFeed("", response, loaded, callback);
                } else {
                    FeedResponses.deliverList(response, callback);
                }

            }
        }, new ErrorCallback(callback, url)));
    }

    public static String getFallbackKey() {
        return keyStore.getFallbackKey();
    }

    private String encodeCategory(String category) {
        // The category is lowercased before it is compared with the localized for-you string, and
        // a match is replaced by the rec string. Example: "Top Stories" becomes "top%20stories". A
        // null category throws.
        if (category.toLowerCase().equals(AppConfig.getContext().getString(AppRes.Strings.for_you))) {
            category = AppConfig.getContext().getString(AppRes.Strings.rec);
        }
        return category.replace(" ", "%20").toLowerCase();
    }

    /**
     * With no ';', the id is paired with an empty string, so reloadArticle still sends an empty
     * refresh_id. String.split drops trailing empty parts: "a;" gives one element, so no
     * refresh_id is sent, while "a;b;k=v" gives three.
     */
    private static String[] splitRefreshId(String refreshId) {
        if (!refreshId.contains(";")) {
            return new String[]{refreshId, ""};
        }
        return refreshId.split(";");
    }


    public void loadNext(long lastRefresh, String extra, CompletionListener callback) {
        String url = buildUrl("next", extra);
        HashMap<String, String> params = new HashMap<>();
        putRefreshParams(lastRefresh, params);
        // isLoadMore is false here; the refresh params tell the server how long ago the last
        // refresh was.
        loadList(extra, url, params, false, callback);
    }

    public void loadArticle(RequestQueue queue, String id, ApiCallback<NewsItem> callback) {
        String url = ApiConfig.apiUrl + "articles/" + id + "/";
        loadOffline(url, queue, callback);
    }

    public void loadSimilarArticles(NewsItem newsItem, final SimilarArticlesCallback callback) {
        String url = ApiConfig.youtubeApiUrl + "articles/" + newsItem.contentType + "/" + newsItem.newsId + "/similar_articles/";
        JsonCallback listener = new JsonCallback() {
            public void onComplete(ActionResult result, List<NewsItem> t) {
                if (ListUtils.isNotEmpty(t)) {
                    Log.e("", "### 网络中读取到相关新闻 : " + t.size());
                }
                if (callback != null) {
                    callback.onLoaded(t, this.response);
                }
            }
        };
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.setResponse(response);
                        FeedResponses.deliverFeed("", response, true, listener);
                    }
                },
                new BaseRequest.ErrorCallback(listener, url));
        enqueue(jsonObjectRequest);
    }

    public void loadRecommended(NewsItem articleItem, ApiCallback<NewsItem> callback) {
        if (NewsItemTypeResolver.isSpecialCategory(articleItem.contentType)) {
            return;
        }
        // Uses the app-wide queue and adds the item's tracking and session ids to the article URL.
        loadOffline(appendTracking(getArticleUrl(articleItem), articleItem.trackingId, articleItem.sessionId),
            RequestQueueHolder.getInstance().getQueue(), callback);
    }

    /*
     * 请求读取更多的新闻列表
     */
    public void loadCategoryNext(String channel, CompletionListener callback) {
        // Always uses the YouTube host whatever the channel is, and skips buildUrl, so local and
        // video modes have no effect.
        String url = ApiConfig.youtubeApiUrl + "categories/" + encodeCategory(channel) + "/articles/next/";
        Map<String, String> params = new HashMap<>();
        params.put("mode", "offline");
        params.put("count", ApiConfig.offlineCount + "");
        loadList(channel, url, params, true, callback);
    }

    /**
     * The reply is reduced to a Boolean by the status parser, and the callback gets null as its
     * result. Example: "123;abc;k=v&x=y" fetches articles/123/ with mode=reonline, refresh_id=abc,
     * k=v and x=y.
     */
    public void reloadArticle(String refreshId, final ApiCallback<Boolean> callback) {
        String[] ids = splitRefreshId(refreshId);
        String url = ApiConfig.apiUrl + "articles/" + ids[0] + "/";
        FeedRequest request = new FeedRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onComplete(null, statusParser.parse(response));
                        }
                    }
                },
                new BaseRequest.ErrorCallback(callback, url));
        request.addParam("mode", "reonline");
        if (ids.length >= 2) {
            request.addParam("refresh_id", ids[1]);
        }

        if (ids.length >= 3) {
            addParamsFromQuery(request, ids[2]);
        }
        enqueue(request);
    }

    /*
     * 向前翻页请求，读取之前的新闻列表
     */
    public void loadPrevious(String channel, String extra, CompletionListener callback) {
        // Sends read_tag instead of refresh params, so firstRefresh is left unchanged.
        String url = buildUrl("prev", channel);
        Map<String, String> params = new HashMap<>();
        params.put("read_tag", extra);
        loadList(channel, url, params, false, callback);
    }

    public void searchThesaurus(String keyword, String writer, String prefix, String offset, String extra, CompletionListener callback) {
        // Only keyword is URL-encoded; writer, prefix, offset and extra are appended as given.
        // Each is skipped when null or empty.
        String url = ApiConfig.apiUrl + "thesaurus/words/?words=" + android.net.Uri.encode(keyword);
        url = url+(TextUtils.isEmpty(writer) ? "" : ("&oid=" + writer));
        url = url+(TextUtils.isEmpty(prefix) ? "" : ("&where=" + prefix));
        url = url+(TextUtils.isEmpty(offset) ? "" : ("&size=" + offset));
        url = url+(TextUtils.isEmpty(extra) ? "" : ("&from=" + extra));
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            FeedResponses.deliverList(response, callback);
                        }
                    }
                },
                new BaseRequest.ErrorCallback(callback, url));
        // Tagging with the keyword lets cancelRequests(keyword) cancel a search that is still
        // pending.
        request.setTag(keyword);
        enqueue(request);
    }

    public void setLocalMode(boolean enabled) {
        this.localMode = enabled;
    }

    /**
     * Same URL and refresh params as loadNext, plus preload=1. It also uses up the first_refresh
     * flag.
     */
    public void loadPreload(long lastRefresh, String extra, CompletionListener callback) {
        String url = buildUrl("next", extra);
        Map<String, String> params = new HashMap<>();
        params.put("preload", String.valueOf(1));
        putRefreshParams(lastRefresh, params);
        loadList(extra, url, params, false, callback);
    }

    public void fetchArticleInBackground(NewsItem article, ApiCallback<NewsItem> callback) {
        ArticleDetailTask task = new ArticleDetailTask();
        task.setCallback(callback);
        // Runs on the app's shared task executor, while fetchArticleAsync uses the platform thread
        // pool.
        task.executeOnExecutor(TaskExecutors.executor, article);
    }

    public void cancelRequests(String tag) {
        // The cast binds the call to the cancelAll overload that takes an Object tag.
        cancelAll((Object) tag);
    }

    public void loadGallerySimilar(String newsId, CompletionListener callback) {
        requestArticles(ApiConfig.articleApiUrl + "articles/galary/" + newsId + "/similar_articles/", false, callback);

    }

    public void setVideoMode(boolean enabled) {
        this.videoMode = enabled;
    }

    public void fetchArticleAsync(NewsItem articleItem, ApiCallback<NewsItem> callback) {
        // Any exception while creating or starting the task is only printed, and the callback is
        // not called.
        try {
            ArticleContentTask task = new ArticleContentTask();
            task.setCallback(callback);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, articleItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadTopicArticles(String id, CompletionListener callback) {
        requestArticles(ApiConfig.socialApiUrl + "topics/" + id + "/", false, callback);
    }

    /**
     * Keeps the raw reply set in onResponse before parsing, so a subclass can pass it on with the
     * parsed list. Each request gets its own instance, so the stored reply is not shared between
     * requests.
     */
    private static abstract class JsonCallback implements CompletionListener<List<NewsItem>> {
        JSONObject response;

        public void setResponse(JSONObject response) {
            this.response = response;
        }
    }
}
