/*
 * Process-wide singleton that holds the offline-mode flag and a lazily built Volley request queue.
 * init must run first: it stores the context, replays read records kept while offline, then
 * restores the flag saved in the "application" preferences. setOffline saves each change there.
 * cancelOfflineRequests drops pending offline article downloads from the queue.
 */
package com.belvalin.offline;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.ArticleRequests;
import com.belvalin.offline.store.OfflineStore;
import com.belvalin.utils.PrefsUtils;

import java.io.File;
import java.util.Set;

public final class OfflineManager {
    private static final OfflineManager INSTANCE = new OfflineManager();
    private Context context;
    /**
     * Null until the first getQueue call creates it.
     */
    private RequestQueue queue;
    /**
     * Stays false until init restores the saved value.
     */
    private boolean offline = false;

    public static OfflineManager getInstance() {
        return INSTANCE;
    }

    private RequestQueue createQueue() {
        // Responses are cached on disk in a "volley" folder under the app cache directory, so
        // context must already be set by init.
        File cacheDir = new File(context.getCacheDir(), "volley");
        BasicNetwork network = new BasicNetwork(new HurlStack());
        // The 2 sets the number of network dispatcher threads, so at most two requests run at
        // once. start() launches them.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 2);
        queue.start();
        return queue;
    }

    private void restoreState() {
        // This only starts the sync. Its callbacks finish later, after the flag below has been
        // read.
        syncReadedIds();
        SharedPreferences settings = PrefsUtils.getPrefs(context, "application");
        offline = settings.getBoolean("is_offline", false);
    }

    // sends the stored read records and drops each one the server accepted
    private void syncReadedIds() {
        final OfflineStore store = OfflineStore.getInstance();
        Set<String> ids = store.loadIds(context, "news_readed_ids");
        if (ids != null && ids.size() != 0) {
            ArticleRequests requests = ApiFactory.getArticleRequests();
            for (final String id : ids) {
                requests.reloadArticle(id, new ApiCallback<Boolean>() {
                    @Override
                    public void onComplete(ActionResult status, Boolean result) {
                        // A null or false result keeps the record, so it is sent again on the next
                        // init.
                        if (result != null && result) {
                            // Removes the exact string loaded above, which is the full stored
                            // record and not only a news id.
                            store.removeReadedId(context, id, "news_readed_ids");
                        }
                    }
                });
            }
        }
    }

    public void init(Context context) {
        // Must be set before restoreState, which reaches the preferences and the store through it.
        this.context = context;
        restoreState();
    }

    public void setOffline(boolean offline) {
        // The field changes even when the preferences are unavailable. apply writes to disk
        // asynchronously.
        this.offline = offline;
        SharedPreferences settings = PrefsUtils.getPrefs(context, "application");
        if (settings != null) {
            settings.edit().putBoolean("is_offline", this.offline).apply();
        }
    }

    public RequestQueue getQueue() {
        if (this.queue == null) {
            this.queue = createQueue();
        }
        return this.queue;
    }

    public void cancelOfflineRequests() {
        // With no queue yet, nothing was ever enqueued, so there is nothing to cancel.
        if (queue == null) return;

        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                String url = request.getUrl();
                // With base URL B, "Barticles/7?mode=offline" is cancelled, but "Barticles/7" and
                // other endpoints are not.
                return url.startsWith(ApiConfig.baseUrl + "articles/") && url.contains("mode=offline");
            }
        });
    }

    public boolean isOffline() {
        return offline;
    }
}
