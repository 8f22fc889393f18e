package com.belvalin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.belvalin.push.common.NotificationCanceller;

/**
 * The in-app dialog of a push that arrives while the app is in front: its title, "open" starts
 * the push's screen, "cancel" closes it. The callback hears which one with the notification id.
 */
public class PushDialog extends AlertDialog {

    public interface Callback {
        void onDialogClosed(boolean ok, int notifyId);
    }

    /** The name the handlers use for Callback. */
    public interface PushDialogCallback extends Callback {
    }

    private final Activity activity;
    private int notifyId;
    private Callback callback;

    private PushDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static PushDialog create(Activity activity) {
        return new PushDialog(activity);
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Fills the dialog from the push's args and shows it. */
    public void setData(Bundle args, final Intent intent) {
        setTitle(args.getString("title"));
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closed(true);
                activity.startActivity(intent);
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closed(false);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NotificationCanceller.removeDialog(notifyId);
            }
        });
        show();
    }

    private void closed(boolean ok) {
        if (callback != null) {
            callback.onDialogClosed(ok, notifyId);
        }
    }
}
