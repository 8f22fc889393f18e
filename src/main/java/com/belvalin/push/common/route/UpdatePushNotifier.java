/*
 * Handles app-update pushes by parsing the app_info JSON into an AppInfo and logging its receipt.
 * It acts only when that version is newer than the installed one and is not already downloading. A
 * push the user opened starts the update and the download at once; otherwise an ongoing
 * notification is posted whose tap broadcasts com.download.apk to DownloadApkReceiver.
 */
package com.belvalin.push.common.route;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.belvalin.beans.AppInfo;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.net.parser.AppInfoParser;
import com.belvalin.push.PushHelper;
import com.belvalin.receiver.update.DownloadApkReceiver;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.update.UpdatePresenter;
import com.belvalin.utils.ApkDownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePushNotifier extends BasePushNotifier {

    private static UpdatePushNotifier instance;

    private UpdatePushNotifier() {
    }

    public static UpdatePushNotifier getInstance() {
        if (instance == null) {
            instance = new UpdatePushNotifier();
        }
        return instance;
    }

    @Override
    protected void onPushData(Bundle data, boolean fromUser) {
        // A missing title becomes an empty string; a missing or empty app_info ends handling with
        // nothing shown.
        String title = data.getString("title", "");
        String appInfoJson = data.getString("app_info");
        if (TextUtils.isEmpty(appInfoJson)) {
            return;
        }
        AppInfoParser updateParser = new AppInfoParser();
        AppInfo appInfo = null;
        try {
            appInfo = updateParser.parse(new JSONObject(appInfoJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            String pushId = PushHelper.getPushId(data);
            boolean cachedMsg = PushHelper.isCachedMsg(data);
            if (!cachedMsg) {
                logPushInfo(pushId, "updateUI");
            }
            // Receipt is logged before the version check, so a push for an older version still
            // counts as received.
            Analytics.logUpdateReceived(appInfo.versionName, "push");

            if (context != null && UpdatePresenter.isNewVersion(context, appInfo)) {
                // An update whose APK is already downloading is not announced again.
                if (ApkDownloadManager.getInstance().isDownloading(appInfo))
                    return;
                showUpdateNotification(cachedMsg, pushId, title, appInfo);
            }
        }
    }

    private void showUpdateNotification(boolean cachedMsg, String pushId, String title, AppInfo appInfo) {
        if (fromUser) {
            startUpdate(appInfo);
            // Both the presenter's update flow and the receiver's download are started, with the
            // push id passed to the download.
            DownloadApkReceiver.startDownload(context, appInfo, pushId);
            return;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), AppResources.Layouts.notification_apk_download);
        remoteViews.setTextViewText(AppResources.IdRes.apk_download_title, title);

        Intent intent = new Intent(context, DownloadApkReceiver.class);
        intent.setAction("com.download.apk");
        intent.putExtra("app_info", appInfo);
        intent.putExtra("push_id", pushId);
        // The time-based data URI keeps each download PendingIntent distinct.
        intent.setData(Uri.parse("download://" + System.currentTimeMillis()));

        NotificationCompat.Builder builder = createBuilder(cachedMsg)
                .setContent(remoteViews)
                .setContentIntent(getBroadcastPendingIntent(intent))
                .setOngoing(true);

        setTitleAndText(builder, "", title);

        showNotification(pushId, builder.build());

        // Logged after showNotification returns, which also happens when posting failed inside its
        // catch.
        Analytics.logUpdateShown(appInfo.versionName, "push");
    }

    private void startUpdate(AppInfo appInfo) {
        UpdatePresenter updatePresenter = new UpdatePresenter();
        updatePresenter.attach(context, MainActivity.getInstance());
        updatePresenter.updateApplication(appInfo);
    }
}
