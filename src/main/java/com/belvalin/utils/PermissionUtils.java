/*
 * Tells whether a permission is currently granted. It uses the support library's check, which also
 * handles API levels before runtime permissions.
 */
package com.belvalin.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasContactPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }
}
