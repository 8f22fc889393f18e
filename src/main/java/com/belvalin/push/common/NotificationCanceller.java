/*
 * Pairs each push notification, by its notify id, with the PushDialog shown for it, so that one
 * cancel call removes both. addDialog and removeDialog keep the registry that cancel and
 * isDialogShowing read.
 */
package com.belvalin.push.common;

import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.dialog.PushDialog;

/**
 * Cancels a push notification together with the push dialog shown for it.
 */
public class NotificationCanceller {
    /**
     * Static, so an entry stays until removeDialog is called. Adding again under the same id
     * replaces the earlier dialog.
     */
    private static final SparseArray<PushDialog> dialogs = new SparseArray<>();

    public static void cancel(int notifyId) {
        NotificationManager manager = (NotificationManager) BelvaLinApp.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
        // Null when no dialog was added for this id. Dismissing does not remove the entry.
        PushDialog dialog = dialogs.get(notifyId);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static boolean isDialogShowing() {
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.valueAt(i).isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static void addDialog(int notifyId, PushDialog dialog) {
        dialogs.put(notifyId, dialog);
    }

    public static void removeDialog(int notifyId) {
        dialogs.remove(notifyId);
    }
}
