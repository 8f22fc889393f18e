package com.belvalin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.offline.store.OfflineStore;

/**
 * The one-shot alarm OfflineStore sets a day after going offline (action com.offline.alarm):
 * offline mode ends and its cached news is dropped.
 */
public class OfflineAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.offline.alarm".equals(intent.getAction())) {
            OfflineStore.getInstance().disableOffline(context);
        }
    }
}
