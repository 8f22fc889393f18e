package com.belvalin.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for storage permission; the activity hands the answer to onRequestPermissionsResult.
 * After onDenied the next request is not asked, so a refusal does not bring the dialog back at once.
 */
public class PermissionHelper {
    static final int REQUEST_CODE = 7001;
    private static final PermissionHelper INSTANCE = new PermissionHelper();
    private PermissionCallback callback;
    private boolean denied;

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, PermissionCallback callback) {
        if (denied) {
            denied = false;
            return;
        }
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
    }

    public void onDenied() {
        denied = true;
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CODE && callback != null) {
            PermissionCallback c = callback;
            callback = null;
            c.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
