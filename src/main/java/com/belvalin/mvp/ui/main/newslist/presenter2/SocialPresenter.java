/*
 * Builds a plain-text send intent aimed at one messaging app's package, and attaches the cached
 * video file when a topic item's video was downloaded. The intent starts from the given activity
 * or, when there is none, from the context in a new task. A share record goes to the server only
 * after the intent has been started.
 */
package com.belvalin.mvp.ui.main.newslist.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadHelper;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.res.R;

import java.io.File;

/**
 * Shares items to social apps (WhatsApp) and records the share on the server.
 */
public class SocialPresenter extends BasePresenter<Object> {

    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    private final Activity activity;

    public SocialPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends the title and the share link (share_url) to WhatsApp; a toast when it is not installed.
     */
    public void shareToWhatsApp(NewsItem item) {
        if (getContext() == null || item == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(WHATSAPP_PACKAGE);
        send.putExtra(Intent.EXTRA_TEXT, item.title + " " + item.shareUrl);
        // A downloaded topic video goes along as the file itself.
        File video = item.isTopicType() ? VideoDownloadHelper.getDownloader().getCacheFile(ClockUtils.getVideoUrl(item)) : null;
        if (video != null && video.exists()) {
            send.setType("video/*");
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".apk", video));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Checked before starting, so a missing app shows a toast instead of startActivity
        // throwing.
        if (send.resolveActivity(getContext().getPackageManager()) == null) {
            showToast(R.string.wa_not_installed);
            return;
        }
        if (activity != null) {
            activity.startActivity(send);
        } else {
            // Starting an activity from a context that is not an activity needs the new-task flag.
            send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(send);
        }
        ApiFactory.getReadRecordRequests().share(NewsReadRecord.from(item));
    }
}
