/*
 * Drives two push notifiers directly with a Bundle instead of going through the messaging service.
 * A comment push opens NotificationCenterActivity, and tapping its first entry must mark that
 * entry read on NewsServer. An update push for an APK that is already on disk must start an
 * install intent. Waiting uses FollowSourceTest.await.
 */
package com.belvalin.push.common.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belvalin.mvp.ui.subscribe.fragments.FollowSourceTest.await;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvalin.beans.AppInfo;
import com.belvalin.beans.NewsReplyEntry;
import com.belvalin.mvp.ui.notificationcenter.NotificationCenterActivity;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.request.NotificationRequests;
import com.belvalin.stubserver.NewsServer;
import com.belvalin.utils.ApkDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The comment push opens the notification center; the update push installs the new version. */
@RunWith(RobolectricTestRunner.class)
public class CommentAndUpdatePushTest {

    /**
     * Fills type, push_id "p-<type>", title and one extra key, calls handlePush with false, and
     * returns the newest notification on the notifier's own manager.
     */
    static Notification push(BasePushNotifier notifier, String type, String key, String value) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("push_id", "p-" + type);
        data.putString("title", "Title of " + type);
        data.putString(key, value);
        notifier.handlePush(data, false);
        List<Notification> all = shadowOf(notifier.notificationManager).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void commentPushOpensTheNotificationCenterWhereATapMarksRead() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        Notification n = push(CommentPushNotifier.getInstance(), "comment", "language", "en");
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationCenterActivity.class.getName(), open.getComponent().getClassName());

        NotificationCenterActivity center = Robolectric.buildActivity(NotificationCenterActivity.class, open).setup().get();
        // The list is taken as the first child of the activity's content root.
        ListView list = (ListView) ((ViewGroup) center.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> list.getAdapter().getCount() > 0);
        String id = ((NewsReplyEntry) list.getAdapter().getItem(0)).id;
        // Clicks position 0 with no view, which is the entry whose id was saved just above.
        list.performItemClick(null, 0, 0);

        // This starts true, so the await keeps going until a response arrives that no longer lists
        // the clicked id.
        boolean[] stillUnread = {true};
        await(() -> {
            // Each round sends a fresh unread request, sleeps 100 ms for the reply and idles the
            // main looper so the callback runs.
            new NotificationRequests().getUnreadNotifications("", null, (r, unread) -> {
                stillUnread[0] = false;
                for (NewsReplyEntry e : unread) {
                    stillUnread[0] |= e.id.equals(id);
                }
            });
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            return !stillUnread[0];
        });
    }

    @Test
    public void updatePushTapInstallsTheDownloadedVersion() throws Exception {
        AppInfo info = new AppInfo();
        info.appId = "com.belvalin.ui";
        info.versionName = "99.1";
        // The APK path is derived from the app id and version 99.1; the empty file created here
        // gives the update push a downloaded version to install.
        File apk = ApkDownloadManager.getInstance().getApkFile(RuntimeEnvironment.getApplication(), info);
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());

        Notification n = push(UpdatePushNotifier.getInstance(), "download", "app_info",
                "{\"app_id\":\"com.belvalin.ui\",\"version_name\":\"99.1\",\"download_url\":\"apk\"}");
        // Sending the content intent and idling records the started install activity.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package-archive data must not be a file: URI.
        assertFalse(install.getData().toString().startsWith("file:"));
    }
}
