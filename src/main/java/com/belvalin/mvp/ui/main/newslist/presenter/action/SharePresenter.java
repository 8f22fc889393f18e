package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.content.Intent;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.callback.NewsDetailActionCallback;
import com.belvalin.network.request.ApiFactory;

/**
 * Counts a share on the server, and shares an item through the system's share sheet.
 */
public class SharePresenter extends BasePresenter<NewsDetailActionCallback> {

    public void sendShareStatistics(NewsItem item) {
        ApiFactory.getReadRecordRequests().share(NewsReadRecord.from(item));
    }

    /**
     * The text is the title and the item's share link (share_url).
     */
    public void showCustomShareDialog(NewsItem item) {
        if (getContext() == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, item.title + " " + item.shareUrl);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
        sendShareStatistics(item);
    }
}
