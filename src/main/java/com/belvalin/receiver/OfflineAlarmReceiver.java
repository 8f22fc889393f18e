package com.belvalin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.offline.OfflineDownloader;

/**
 * The one-shot alarm OfflineStore sets a day after an offline download (action com.offline.alarm):
 * the offline news are downloaded again (which sets the next alarm).
 */
public class OfflineAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.offline.alarm".equals(intent.getAction())) {
            OfflineDownloader.download(context);
        }
    }
}
