/*
 * Dismisses a dialog only when it is non-null and showing; dismissDialog is the same call under
 * another name.
 */
package com.belvalin.dialog;

import android.app.Dialog;

public class DialogUtils {

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
