/*
 * Handles comment pushes by building a CommentMessage from the push title and sending the
 * get.comment.ACTION broadcast. A push the user opened starts NotificationCenterActivity directly.
 * Otherwise a notification that opens that activity is posted.
 */
package com.belvalin.push.common.route;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belvalin.beans.comment.CommentMessage;
import com.belvalin.mvp.ui.notificationcenter.NotificationCenterActivity;
import com.belvalin.push.PushHelper;
import com.belvalin.res.AppResources;

public class CommentPushNotifier extends BasePushNotifier {
    private static CommentPushNotifier instance;
    /**
     * One Intent is reused for every broadcast this notifier sends.
     */
    Intent commentIntent = new Intent("get.comment.ACTION");

    private CommentPushNotifier() {
    }

    /**
     * Lazy singleton without synchronization; it assumes calls come from one thread.
     */
    public static CommentPushNotifier getInstance() {
        if (instance == null) {
            instance = new CommentPushNotifier();
        }
        return instance;
    }

    @Override
    protected void onPushData(Bundle data, boolean fromUser) {
        String title = data.getString("title");
        CommentMessage commentItem = new CommentMessage();
        commentItem.title = title;

        String pushId = PushHelper.getPushId(data);
        if (!PushHelper.isCachedMsg(data)) {
            // Cached messages are not logged a second time.
            logPushInfo(pushId, "comment");
        }
        context.sendBroadcast(commentIntent);
        showCommentNotification(PushHelper.isCachedMsg(data), pushId, commentItem);
    }

    public void showCommentNotification(boolean cachedMsg, String pushId, CommentMessage item) {
        Intent intent = new Intent(context, NotificationCenterActivity.class);
        intent.putExtra("ignore_status", true);
        intent.setPackage(context.getPackageName());
        // A data URI built from the current time makes each intent distinct, so their
        // PendingIntents do not collapse into one.
        intent.setData(Uri.parse("comment://" + System.currentTimeMillis()));

        if (!TextUtils.isEmpty(pushId))
            intent.putExtra("push_id", pushId);

        if (fromUser) {
            startActivitySafely(intent);
            return;
        }

        NotificationCompat.Builder builder = createBuilder(cachedMsg)
                .setContentIntent(getActivityPendingIntent(intent));

        // The title is always the notification string; the text is the push's own title.
        setTitleAndText(builder, context.getString(AppResources.Strings.notification), item.title);

        showNotification(pushId, builder.build());
    }
}
