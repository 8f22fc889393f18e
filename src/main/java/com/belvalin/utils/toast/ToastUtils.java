/*
 * Shows short toasts through the application context; the resource-id overload resolves the string
 * first, then shows it the same way.
 */
package com.belvalin.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
