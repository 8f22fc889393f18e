package com.brivotec.gallerypicker.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A tap on the upload-succeeded notification brings the app to the front. */
public class UploadSuccessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
