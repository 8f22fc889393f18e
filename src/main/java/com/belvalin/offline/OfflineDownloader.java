package com.belvalin.offline;

import android.content.Context;

import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.CompletionListener;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.ArticleRequests;
import com.belvalin.offline.store.OfflineStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads for offline reading: the offline batch of each channel chosen in OfflineStore and its
 * articles (on the offline queue); then offline mode is on and the daily alarm
 * (OfflineAlarmReceiver) will download again.
 */
public class OfflineDownloader {

    public static void download(final Context context) {
        final OfflineStore store = OfflineStore.getInstance();
        final ArticleRequests requests = ApiFactory.getArticleRequests();
        final List<ChannelItem> done = new ArrayList<>();
        for (final String channel : store.loadChannels(context)) {
            requests.loadCategoryNext(channel, new CompletionListener<List<NewsItem>>() {
                @Override
                public void onComplete(ActionResult result, List<NewsItem> items) {
                    if (items == null) {
                        return;
                    }
                    for (NewsItem item : items) {
                        requests.loadArticle(OfflineManager.getInstance().getQueue(), item.newsId, null);
                    }
                    done.add(new ChannelItem(channel, channel, 0, true));
                    store.saveDownloadedChannels(context, done);
                }
            });
        }
        OfflineManager.getInstance().setOffline(true);
        store.scheduleAlarm(context);
    }
}
