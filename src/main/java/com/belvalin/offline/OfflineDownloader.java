package com.belvalin.offline;

import android.content.Context;

import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.callback.CompletionListener;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.widgets.GuideTipsPopup;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.ArticleRequests;
import com.belvalin.news.cache.NewsDetailCache;
import com.belvalin.offline.store.OfflineStore;
import com.belvalin.utils.ChannelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Downloads for offline reading: the offline batch of each channel chosen in OfflineStore (the
 * first time, every channel) into the news table, and their articles (on the offline queue) into
 * the detail table; then offline mode is on and the daily alarm (OfflineAlarmReceiver) will
 * download again. Once every batch came, the main screen tells how many stories came.
 */
public class OfflineDownloader {

    public static void download(final Context context) {
        final OfflineStore store = OfflineStore.getInstance();
        final ArticleRequests requests = ApiFactory.getArticleRequests();
        final NewsDetailCache details = new NewsDetailCache();
        final List<ChannelItem> done = new ArrayList<>();
        final int[] stories = {0};
        if (store.loadChannels(context).isEmpty()) {
            store.saveChannels(context, ChannelManager.getInstance().getChannels());
        }
        final Set<String> channels = store.loadChannels(context);
        for (final String channel : channels) {
            requests.loadCategoryNext(channel, new CompletionListener<List<NewsItem>>() {
                @Override
                public void onComplete(ActionResult result, List<NewsItem> items) {
                    if (items == null) {
                        return;
                    }
                    for (NewsItem item : items) {
                        // read back by the For you feed (NewsCache.loadOffline by channel)
                        item.category = "rec";
                        item.offlineLabel = channel;
                        item.visible = true;
                        NewsDataManager.getInstance().save(item);
                        requests.loadArticle(OfflineManager.getInstance().getQueue(), item.newsId, new ApiCallback<NewsItem>() {
                            @Override
                            public void onComplete(ActionResult result, NewsItem article) {
                                if (article != null) {
                                    details.saveDetail(article.contentData);
                                }
                            }
                        });
                    }
                    stories[0] += items.size();
                    done.add(new ChannelItem(channel, channel, 0, true));
                    store.saveDownloadedChannels(context, done);
                    MainActivity main = MainActivity.getInstance();
                    if (done.size() == channels.size() && main != null) {
                        new GuideTipsPopup(main).showDownloadedGuide(main.getContainer(), stories[0]);
                    }
                }
            });
        }
        OfflineManager.getInstance().setOffline(true);
        store.scheduleAlarm(context);
    }
}
