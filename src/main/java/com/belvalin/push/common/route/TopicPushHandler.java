/*
 * Handles topic pushes by reusing the news notifier flow with its own parser, target screen and
 * source tag. onItemReady builds the extras and an Intent to SpecialNewsActivity and hands both to
 * showNews. It then logs items that are not cached and may post a dialog over the top activity
 * that shares the notification id.
 */
package com.belvalin.push.common.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.dialog.PushDialog;
import com.belvalin.mvp.ui.special.SpecialNewsActivity;
import com.belvalin.network.parser.push.TopicItemParser;

public class TopicPushHandler extends NewsPushNotifier {
    private static TopicPushHandler instance;

    private TopicPushHandler() {}

    public static TopicPushHandler getInstance() {
        if (instance == null)
            instance = new TopicPushHandler();
        return instance;
    }

    @Override
    public PushNewsItem parseItem(Bundle data) {
        return TopicItemParser.parse(data);
    }

    @Override
    public void onItemReady(final PushNewsItem item) {
        // The id is stored on the Intent and given to the dialog, whose callback cancels that id
        // when the dialog is confirmed.
        final int notifyId = (int) System.currentTimeMillis();
        final Bundle args = buildExtras(item);
        final Intent intent = buildIntent(item);
        intent.putExtra("news_source", "t_push");
        intent.putExtra("notify_id", notifyId);
        showNews(args, intent);

        if (!item.cachedMsg) //cache消息不统计
            logPushInfo(item.pushId, "topic");

        Activity activity = getTopActivity();
        if (item.showDialog && activity != null) {
            logPushEvent(item.pushId, "topic");
            postShowDialog(notifyId, args, intent, activity, "topic", new PushDialog.PushDialogCallback() {
                @Override
                public void onDialogClosed(boolean ok, int noticeId) {
                    if (ok) {
                        cancelNotification(noticeId);
                        // Rewrites the source tag on the same Intent object that was handed to
                        // showNews and to the dialog, marking it as opened from the popup.
                        intent.putExtra("news_source", "t_push_popup");
                    }
                }
            });
        }
    }

    @Override
    protected Intent buildIntent(PushNewsItem item) {
        Intent intent = new Intent(context, SpecialNewsActivity.class);
        intent.putExtra("push_id", item.pushId);
        intent.putExtra("news", item.news);
        intent.setPackage(context.getPackageName());
        intent.putExtra("ignore_status", true);
        intent.setData(Uri.parse("topic://" + System.currentTimeMillis()));
        return intent;
    }

    @Override
    protected String getNewsSource() {
        return "t_push";
    }
}
