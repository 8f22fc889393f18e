/*
 * Base for push handlers that turn a push Bundle into a system notification, an in-app dialog or a
 * directly started activity. handlePush records the push's SDK label and message id, then hands
 * the bundle to the subclass's onPushData. Subclasses build notifications with createBuilder and
 * setTitleAndText and post them through showNotification, which attaches a dismiss broadcast to
 * PushClearReceiver and reports the shown push to BadgeManager. The fromUser flag is kept as
 * instance state on every handlePush call, and subclasses read it later, including inside
 * asynchronous callbacks. UI work is posted to one static main-thread handler.
 */
package com.belvalin.push.common.route;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belvalin.AppConfig;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.app.startup.KeepAliveManager;
import com.belvalin.dialog.PushDialog;
import com.belvalin.push.PushHelper;
import com.belvalin.push.common.NotificationCanceller;
import com.belvalin.push.common.PushHandler;
import com.belvalin.push.common.PushTracker;
import com.belvalin.push.common.badge.BadgeManager;
import com.belvalin.push.common.receiver.PushClearReceiver;
import com.belvalin.push.stats.PushStats;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.ActivityStack;
import com.belvalin.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public abstract class BasePushNotifier extends PushHandler {

    /**
     * Static and bound to the main looper, so runnables posted from any thread run on the UI
     * thread and all notifiers share it.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected NotificationManager notificationManager;
    /**
     * 64 by 54 dp converted to pixels once at class load, using the application context;
     * subclasses use it as the target size for image loading.
     */
    protected static final ImageSize defaultImageSize = new ImageSize(DisplayUtils.dp2px(BelvaLinApp.getAppContext(), 64.0f), DisplayUtils.dp2px(BelvaLinApp.getAppContext(), 54.0f));

    /**
     * Overwritten on each handlePush call; since notifiers are singletons, a later push replaces
     * the value that a pending callback of an earlier push will read.
     */
    protected boolean fromUser = false;

    public BasePushNotifier() {
        this.context = BelvaLinApp.getAppContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Takes the last entry of ActivityStack and returns it only if it is not finishing and the app
     * is in the foreground; an empty stack gives null.
     */
    protected Activity getTopActivity() {
        Activity topActivity = null;
        int size = ActivityStack.size();
        if (size > 0) {
            topActivity = ActivityStack.get(size - 1);
        }
        if (topActivity != null && !topActivity.isFinishing() && KeepAliveManager.isInForeground) {
            return topActivity;
        }
        return null;
    }

    protected void setTitleAndText(NotificationCompat.Builder builder, String title, String text) {
        if (builder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setTicker(text);
            }
            // A null or empty title falls back to the app name.
            builder.setContentTitle(TextUtils.isEmpty(title) ? context.getString(AppResources.Strings.app_name) : title)
                    .setContentText(text);
        }
    }

    protected void postShowDialog(final int notifyId, final Bundle data, final Intent intent, final Activity activity, final String source, final PushDialog.Callback callback) {
        try {
            if (mainHandler != null) {
                // The dialog is created inside the posted runnable, so it is built on the main
                // thread whatever thread the push arrived on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showInDialog(activity, notifyId, data, intent, source, callback);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startActivitySafely(final Intent intent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // NEW_TASK is required because the context is the application context, not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showInDialog(Activity activity, int notifyId, Bundle data, Intent contentIntent, String source, PushDialog.Callback callback) {
        // Only one push dialog at a time: if one is showing, the new one is dropped, not queued.
        if (NotificationCanceller.isDialogShowing())
            return;
        try {
            PushDialog dialog = PushDialog.create(activity);
            dialog.setNotifyId(notifyId);
            dialog.setCallback(callback);
            dialog.setData(data, contentIntent);
            NotificationCanceller.addDialog(notifyId, dialog);
        } catch (Exception e) {
            e.printStackTrace();
            PushStats.showDialogFailed();
        }
    }

    protected void cancelNotification(int visibleId) {
        try {
            notificationManager.cancel(visibleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showNotification(String pushId, Notification n) {
        // The id is the current time in milliseconds cut to its low 32 bits, so two notifications
        // posted in the same millisecond share an id and the second replaces the first.
        showNotification(pushId, (int) System.currentTimeMillis(), n);
    }

    protected PendingIntent getActivityPendingIntent(Intent intent) {
        // A time-based request code keeps each PendingIntent apart; with FLAG_UPDATE_CURRENT, a
        // matching code and intent would reuse the earlier one and overwrite its extras.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected PendingIntent getBroadcastPendingIntent(Intent intent) {
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected void showNotification(String pushId, int notifyId, Notification n) {
        try {
            // Dismissing the notification broadcasts to PushClearReceiver with the notify id and
            // push id.
            n.deleteIntent = getBroadcastPendingIntent(buildClearIntent(pushId, notifyId));
            notificationManager.notify(notifyId, n);
            // Only a push whose notification is shown counts on the launcher badge.
            Bundle shown = new Bundle();
            shown.putString("push_id", pushId);
            BadgeManager.getInstance().onPushBundle(shown);
        } catch (Throwable e) {
            e.printStackTrace();
            PushStats.showNotificationFailed();

            Bundle bundle = new Bundle();
            bundle.putString("ex", e.getMessage());

            Analytics.logEvent("push_error_show_notification", bundle);
        }

    }

    private Intent buildClearIntent(String pushId, int notifyId) {
        Intent intent = new Intent(context, PushClearReceiver.class);
        intent.putExtra("notify_id", notifyId);
        // An empty push id is left out, so the receiver then gets only notify_id.
        if (!TextUtils.isEmpty(pushId))
            intent.putExtra("push_id", pushId);
        return intent;
    }


    protected NotificationCompat.Builder createBuilder(boolean cachedMsg) {
        // 通知时间设为当前时间两天之后
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setSmallIcon(PushHelper.getNotificationIcon())
                .setWhen(System.currentTimeMillis() + 172800000L);

        // Cached messages skip maximum priority and the default sound, vibration and lights, so
        // replayed pushes arrive quietly.
        if (!cachedMsg) {
            builder.setPriority(Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A time-based group key gives each notification a group of its own on Android N and
            // later.
            builder.setGroup(String.valueOf(System.currentTimeMillis()));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every build; re-creating an existing channel id does not
            // change its importance, so these settings apply only the first time.
            NotificationChannel channel = new NotificationChannel("com.belvalin.ui", "BelvaLin", NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId("com.belvalin.ui");
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        return builder;
    }

    protected void logPushEvent(String pushId, String eventName) {
        PushTracker.logEvent(pushId, eventName);
    }

    protected void logPushInfo(String pushId, String newsSrc) {
        PushTracker.logInfo(pushId, newsSrc);
    }

    protected abstract void onPushData(Bundle bundle, boolean fromUser);

    protected void putPushSdk(Intent intent, String pushId) {
        intent.putExtra("push_sdk", PushHelper.getLabel(pushId));
    }

    /**
     * Null data is ignored. In debug builds any exception becomes an IllegalStateException naming
     * the class and data; otherwise it is reported to Analytics and swallowed.
     */
    public final void handlePush(Bundle data, boolean fromUser) {
        this.fromUser = fromUser;
        if (data != null) {
            try {
                trackPush(data, PushHelper.getPushId(data));
                onPushData(data, fromUser);
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    throw new IllegalStateException(getClass().getSimpleName() + " => 推送处理异常 !!!! data : " + data);
                }
                reportError(e);
                e.printStackTrace();
            }
        }
    }

    private void reportError(Exception e) {
        if (e != null) {
            Bundle bundle = new Bundle();
            bundle.putString("exp", e.getMessage());
            Analytics.logEvent("handle_push_exp", bundle);
        }
    }

    /**
     * Stores the push_sdk label under the push id, which putPushSdk later reads back through
     * PushHelper.getLabel; the mi_msg_id value is stored only when the key is present.
     */
    static void trackPush(Bundle data, String pushId) {
        PushHelper.putLabel(pushId, data.getString("push_sdk"));
        if (data.containsKey("mi_msg_id")) {
            PushHelper.putValue(pushId, data.getString("mi_msg_id"));
        }
    }
}
