/*
 * Turns a push of type category, browser, promotion or activity into an Intent, then either opens
 * it at once or shows it as a notification. onPushData reads the payload through PushHelper and
 * has buildIntent pick the target screen. It then adds shared extras and unique data to the Intent
 * and logs pushes that are not cached. When the user did not open the push, it may post a dialog
 * over the top activity, then loads the image and builds a custom RemoteViews notification. The
 * dialog and the notification share one notify id.
 */
package com.belvalin.push.common.route;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.belvalin.dialog.PushDialog;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.MainTabController;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.push.PushHelper;
import com.belvalin.res.AppResources;
import com.belvalin.utils.rom.RomUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultPushHandler extends BasePushNotifier {
    private static DefaultPushHandler instance;

    private DefaultPushHandler() {
    }

    /**
     * Packs the values passed to postShowDialog: the preview flag, title and image URL under the
     * keys preview, title and img_url.
     */
    private Bundle buildArgs(boolean preview, String title, String imageUrl) {
        Bundle arg = new Bundle();
        arg.putBoolean("preview", preview);
        arg.putString("title", title);
        arg.putString("img_url", imageUrl);
        return arg;
    }

    private RemoteViews buildRemoteViews(final Bitmap bitmap, final String title) {
        int layout_id = AppResources.Layouts.notification_news_item_bg;
        // Layout is picked by ROM: MIUI first, then ROMs that PushHelper marks as special, and
        // every other ROM gets the plain layout.
        if (RomUtils.isMiui())
            layout_id = AppResources.Layouts.notification_news_item_mi;
        else if (PushHelper.isSpecialRom())
            layout_id = AppResources.Layouts.notification_news_item_bg;
        else
            layout_id = AppResources.Layouts.notification_news_item;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout_id);
        // A null bitmap leaves both image views as the layout defines them; the title is set in
        // every case.
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(AppResources.IdRes.news_imageview, bitmap);
            remoteViews.setImageViewResource(AppResources.IdRes.news_pic_icon, AppResources.Drawables.push_news_bottom_icon);
        }
        remoteViews.setTextViewText(AppResources.IdRes.news_item_title_tv, title);
        return remoteViews;
    }

    /**
     * Picks the target from the type, ignoring case, so type must not be null. category and
     * browser fall through to set one extra: the category name (default rec) or the url. promotion
     * and activity return early with their own extras, and any other type gets an Intent with no
     * target class.
     */
    private Intent buildIntent(Bundle data, String type) {
        Intent intent = new Intent();
        String key = "url";
        String value = null;
        if (type.equalsIgnoreCase("category")) {
            intent.setClass(context, MainActivity.class);
            key = "category";
            value = data.getString("cate_name", "rec");
        } else if (type.equalsIgnoreCase("browser")) {
            intent.setClass(context, BrowserActivity.class);
            value = data.getString("url");
        } else if (type.equalsIgnoreCase("promotion")) {
            if (data.containsKey("param")) {
                String pushId = PushHelper.getPushId(data);
                String param = data.getString("param");
                String modifiedParam = attachPushId(pushId, param);
                intent.putExtra("promotion_param", modifiedParam);
            }
            intent.putExtra("tab", MainTabController.lastTabIndex);
            intent.setClass(context, MainActivity.class);
            return intent;
        } else if (type.equalsIgnoreCase("activity")) {
            // An empty or unknown class name makes Class.forName throw, so control falls back to
            // MainActivity without the push_activity flag.
            String clazzName = data.getString("activity", "");
            try {
                intent.setClass(context, Class.forName(clazzName));
                // that screen does not report the push: ActivityTracker does when it opens
                intent.putExtra("push_activity", true);
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.setClass(context, MainActivity.class);
            return intent;
        } else {
            return intent;
        }
        intent.putExtra(key, value);
        return intent;
    }

    public static DefaultPushHandler getInstance() {
        if (instance == null)
            instance = new DefaultPushHandler();
        return instance;
    }

    /**
     * Merges push_id into a JSON object string, e.g. {"a":1} with id p1 becomes an object holding
     * both a and push_id "p1". Input that does not parse as a JSON object is returned unchanged.
     */
    private String attachPushId(String pushId, String promotionData) {
        String result = promotionData;
        try {
            JSONObject object = new JSONObject(promotionData);
            object.put("push_id", pushId);
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When fromUser is true the Intent is started directly with no dialog or notification;
     * otherwise the dialog and notification paths below may both run.
     */
    @Override
    protected void onPushData(final Bundle bundle, final boolean fromUser) {
        final String pushId = PushHelper.getPushId(bundle);
        final String title = PushHelper.getTitle(bundle);
        final String imageUrl = PushHelper.getImageUrl(bundle);
        final String type = PushHelper.getType(bundle);
        boolean preview = PushHelper.isPreview(bundle);
        boolean showDialog = PushHelper.isPopUp(bundle);
        final Intent intent = buildIntent(bundle, type);

        intent.putExtra("push_id", pushId);
        intent.setPackage(context.getPackageName());
        intent.putExtra("ignore_status", true);
        // The time-based URI makes each push's Intent differ under Intent.filterEquals, which is
        // how PendingIntents are matched, so separate pushes do not share one.
        intent.setData(Uri.parse("common://" + System.currentTimeMillis()));

        if (!PushHelper.isCachedMsg(bundle))//cache消息不统计
            logPushInfo(pushId, type);

        if (fromUser) {
            startActivitySafely(intent);
        } else {
            // The cast keeps only the low 32 bits of the time, so the id may be negative. It only
            // has to differ between pushes and is shared by the dialog and the notification.
            final int notifyId = (int) System.currentTimeMillis();
            intent.putExtra("notify_id", notifyId);
            Activity activity = getTopActivity();
            // The dialog needs a foreground activity, and without one only the notification
            // appears. With one, both appear, and confirming the dialog cancels the notification
            // by the shared id.
            if (showDialog && activity != null) {
                logPushEvent(pushId, type);
                Bundle args = buildArgs(preview, title, imageUrl);
                postShowDialog(notifyId, args, intent, activity, type,
                        new PushDialog.PushDialogCallback() {
                            @Override
                            public void onDialogClosed(boolean ok, int noticeId) {
                                if (ok) {
                                    cancelNotification(noticeId);
                                }
                            }
                        });
            }
            // Only onLoadingComplete is overridden, so the notification is built and shown only
            // once the image load completes.
            loadImage(imageUrl, defaultImageSize, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Notification n = null;
                    try {
                        RemoteViews views = buildRemoteViews(loadedImage, title);
                        NotificationCompat.Builder builder = createBuilder(PushHelper.isCachedMsg(bundle))
                                .setContent(views)
                                .setContentIntent(getActivityPendingIntent(intent));
                        setTitleAndText(builder, "", title);
                        n = builder.build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If building throws, n stays null and is still passed to showNotification.
                    showNotification(pushId, notifyId, n);
                }
            });
        }
    }
}
