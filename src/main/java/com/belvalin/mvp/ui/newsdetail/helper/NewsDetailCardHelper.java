package com.belvalin.mvp.ui.newsdetail.helper;

import com.belvalin.AppConfig;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.offline.store.OfflineStore;

/**
 * Sends the read record of the card it is bound to; a record the server did not take is stored
 * and sent again on the next start (OfflineManager).
 */
public class NewsDetailCardHelper {

    private int position;

    public void bind(NewsItem item, int position) {
        this.position = position;
    }

    public void reportRead(final NewsItem item, float progress, String source,
            final ApiCallback<Boolean> callback) {
        final String record = item.newsId + ";" + item.refreshKey + ";source=" + source
                + "&progress=" + progress + "&position=" + position;
        ApiFactory.getArticleRequests().reloadArticle(record, new ApiCallback<Boolean>() {
            @Override
            public void onComplete(ActionResult result, Boolean ok) {
                if (ok == null || !ok) {
                    OfflineStore.getInstance().addReadedItem(AppConfig.getContext(), item, record, "news_readed_ids");
                }
                if (callback != null) {
                    callback.onComplete(result, ok);
                }
            }
        });
    }
}
