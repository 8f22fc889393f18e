/*
 * Drives upload notifications for a gallery item and runs the upload itself through a pluggable
 * Uploader. One process-wide instance is configured through chained setters, and its context must
 * be set before any other call, because every notification path goes through it. startUpload
 * clears any old notification and posts a "starting" one. On the uploader's callback it replaces
 * that notification with a success or failure one, and on success it also posts an
 * UploadFinishedEvent. All three states share one id derived from the key and item, and
 * showNotification builds each one from a custom RemoteViews layout chosen by ROM.
 */
package com.brivotec.gallerypicker.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brivotec.gallerypicker.callback.UploadCallback;
import com.brivotec.gallerypicker.callback.Uploader;
import com.brivotec.gallerypicker.domain.GalleryItem;
import com.brivotec.gallerypicker.Resources2;
import com.brivotec.gallerypicker.event.UploadFinishedEvent;
import com.brivotec.utils.rom.RomUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public final class NotificationHelper {

    /**
     * Lazily created singleton; every setter changes this shared instance, so its configuration is
     * global.
     */
    private static NotificationHelper instance;
    /**
     * Used when a notification title resolves to empty, and as the display name of the Android O
     * channel.
     */
    private String defaultTitle = "";
    /**
     * Large icon placed in each custom layout's notification_icon view. createBuilder also sets it
     * as the small icon, but showNotification then overrides that with smallIconResId.
     */
    private int iconResId;
    private int smallIconResId;
    private Context context;
    private Uploader uploader;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        // Double-checked creation: the second check inside the lock stops two threads that both
        // saw null from each making an instance.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public NotificationHelper setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public NotificationHelper setContext(Context context) {
        this.context = context;
        return this;
    }

    public NotificationHelper setUploader(Uploader uploader) {
        this.uploader = uploader;
        return this;
    }

    public NotificationHelper setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        return this;
    }

    public void onUploadFailed(GalleryItem item, String key) {
        // Cancelling first removes the "starting" notification posted under the same id before the
        // failure one is shown.
        int id = notificationId(key, item);
        getNotificationManager().cancel(id);

        // The broadcast carries the key under "title" and the item under "media" for
        // UploadFailedReceiver.
        Intent intent = new Intent(context, UploadFailedReceiver.class);
        intent.setAction("com.brivotec.video.post.failed");
        intent.putExtra("title", key);
        intent.putExtra("media", item);
        // The request code is the current time in milliseconds cast to int. Each failure broadcast
        // therefore usually gets its own PendingIntent, instead of FLAG_UPDATE_CURRENT rewriting
        // the extras of an earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Failure uses a layout with a try-again line and the highest priority. Stock ROMs get the
        // variant with a background, others the no-background one.
        showNotification(
                id,
                getString(Resources2.Strings.upload_failed),
                pendingIntent,
                isStockRom() ? Resources2.Layouts.notification_post_failed_layout : Resources2.Layouts.notification_post_failed_no_bg_layout,
                NotificationCompat.PRIORITY_MAX
        );
    }

    public void onUploadStarted(String key, GalleryItem item) {
        int id = notificationId(key, item);
        // The starting notification has no tap action and uses default priority.
        showNotification(
                id,
                getString(Resources2.Strings.starting_post),
                null,
                isStockRom() ? Resources2.Layouts.notification_layout : Resources2.Layouts.notification_no_bg_layout,
                NotificationCompat.PRIORITY_DEFAULT
        );
    }

    public NotificationHelper setSmallIconResId(int smallIconResId) {
        this.smallIconResId = smallIconResId;
        return this;
    }

    public void onUploadSucceeded(String key, GalleryItem item) {
        int id = notificationId(key, item);
        getNotificationManager().cancel(id);

        Intent intent = new Intent(context, UploadSuccessReceiver.class);
        intent.setAction("com.brivotec.video.post.success");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(
                id,
                getString(Resources2.Strings.upload_success),
                pendingIntent,
                isStockRom() ? Resources2.Layouts.notification_layout : Resources2.Layouts.notification_no_bg_layout,
                NotificationCompat.PRIORITY_MAX
        );
    }


    /**
     * Builds a notification from the custom layout, fills its icon and title, and posts it under
     * id. Any Throwable, including one from an unset context, is caught and printed, so errors
     * never reach the caller and no notification appears.
     */
    private void showNotification(int id, String contentTitle, PendingIntent action, int layoutId, int priority) {

        try {
            RemoteViews expandRemoteViews = new RemoteViews(context.getPackageName(), layoutId);

            NotificationCompat.Builder builder = createBuilder(priority)
                    .setContent(expandRemoteViews)
                    .setAutoCancel(true)
                    .setShowWhen(true)
                    .setSmallIcon(smallIconResId)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(action);

            expandRemoteViews.setImageViewResource(Resources2.Ids.notification_icon, iconResId);
            expandRemoteViews.setTextViewText(Resources2.Ids.notification_title, contentTitle);


            // The try-again text is filled only when one of the two failure layouts is in use.
            if (layoutId == Resources2.Layouts.notification_post_failed_layout || layoutId == Resources2.Layouts.notification_post_failed_no_bg_layout) {
                expandRemoteViews.setTextViewText(Resources2.Ids.try_again_tv, getString(Resources2.Strings.please_try_again));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setTicker(contentTitle);
            }

            // Applied only on API levels above JELLY_BEAN (16), that is 17 and up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                builder.setCustomBigContentView(expandRemoteViews);
            }

            // This fallback affects only the title and text set below. The ticker and the layout's
            // title view above have already received the possibly empty value.
            if (TextUtils.isEmpty(contentTitle)) {
                contentTitle = defaultTitle;
            }

            builder.setContentTitle(contentTitle).setContentText(contentTitle);


            // On Android O and later, every notification uses one channel whose id is the package
            // name and whose name is defaultTitle. createNotificationChannel runs again on every
            // show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(context.getPackageName());
                NotificationChannel channel = new NotificationChannel(
                        context.getPackageName(),
                        defaultTitle,
                        NotificationManager.IMPORTANCE_HIGH
                );
                channel.setShowBadge(true);
                channel.enableLights(true);
                channel.enableVibration(true);
                if (getNotificationManager() != null) {
                    getNotificationManager().createNotificationChannel(channel);
                }
            }

            Notification notification = builder.build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The same custom layout is reused for the heads-up popup.
                notification.headsUpContentView = expandRemoteViews;
            }

            getNotificationManager().notify(id, notification);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * True when RomUtils reports no ROM name, or a name other than EMUI, MIUI, FLYME, VIVO or
     * OPPO. Stock ROMs get the layouts with a background.
     */
    private static boolean isStockRom() {
        String rom = RomUtils.getInstance().getRomName();
        return TextUtils.isEmpty(rom)
                || (!TextUtils.isEmpty(rom)
                && !rom.equals("EMUI")
                && !rom.equals("MIUI")
                && !rom.equals("FLYME")
                && !rom.equals("VIVO")
                && !rom.equals("OPPO"));
    }

    /**
     * Base builder with all defaults (sound, vibration, lights) and the given priority. On Android
     * N and later, each notification gets a group key taken from the current time, so
     * notifications built at different milliseconds fall into different groups.
     */
    protected NotificationCompat.Builder createBuilder(int priority) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setSmallIcon(iconResId)
                .setWhen(System.currentTimeMillis());
        builder.setPriority(priority).setDefaults(Notification.DEFAULT_ALL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setGroup(String.valueOf(System.currentTimeMillis()));
        }
        return builder;
    }

    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * A null or empty key is treated as "", and the id is the sum of the key's and the item's hash
     * codes, wrapping on int overflow. A given key and item give the same id while the item's hash
     * code stays unchanged, which lets later calls cancel or replace the notification.
     */
    private static int notificationId(String key, GalleryItem item) {
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        return key.hashCode() + item.hashCode();
    }

    /**
     * Order matters: cancelling first removes any earlier result notification for this pair, then
     * the starting notification is posted, and only then does the upload begin. With no uploader
     * set, the starting notification simply stays.
     */
    public void startUpload(final String key, final GalleryItem item) {
        cancelNotification(key, item);
        onUploadStarted(key, item);
        if (uploader != null) {
            uploader.upload(item, new UploadCallback() {
                @Override
                public void onUploadSucceeded(JSONObject data) {
                    NotificationHelper.this.onUploadSucceeded(key, item);
                    // Subscribers on the default EventBus receive the item and the uploader's JSON
                    // data after the success notification is shown.
                    EventBus.getDefault().post(new UploadFinishedEvent(item, data));
                }

                @Override
                public void onUploadFailed() {
                    NotificationHelper.this.onUploadFailed(item, key);
                }
            });
        }
    }

    public void cancelNotification(String key, GalleryItem item) {
        getNotificationManager().cancel(notificationId(key, item));
    }
}
