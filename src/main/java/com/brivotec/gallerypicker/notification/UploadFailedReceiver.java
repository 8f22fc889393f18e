/*
 * Restarts an upload from a broadcast, taking the title and the item from its extras.
 */
package com.brivotec.gallerypicker.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivotec.gallerypicker.domain.GalleryItem;

/** A tap on the upload-failed notification uploads the item again. */
public class UploadFailedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getSerializableExtra returns null for a missing "media" extra, and startUpload then gets
        // null.
        NotificationHelper.getInstance().startUpload(intent.getStringExtra("title"),
                (GalleryItem) intent.getSerializableExtra("media"));
    }
}
