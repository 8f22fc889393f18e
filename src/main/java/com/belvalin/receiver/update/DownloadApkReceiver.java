/*
 * Starts an update APK download from a broadcast, reporting the push as opened first.
 */
package com.belvalin.receiver.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.beans.AppInfo;
import com.belvalin.push.common.PushTracker;
import com.belvalin.utils.ApkDownloadManager;

/**
 * Action com.download.apk (a tap on the update notification), extras app_info and push_id.
 */
public class DownloadApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the intent lacks either extra, startDownload receives null for it.
        startDownload(context, intent.getParcelableExtra("app_info"), intent.getStringExtra("push_id"));
    }

    /**
     * Static, so a caller that already holds the AppInfo can run the same report and download
     * without sending a broadcast. The report, which also clears the push from the badge, comes
     * before the download.
     */
    public static void startDownload(Context context, AppInfo appInfo, String pushId) {
        PushTracker.reportOpened(context, pushId, "download");
        ApkDownloadManager.getInstance().download(context, appInfo);
    }
}
