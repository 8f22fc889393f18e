package com.belvalin.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver of the keep-alive daemon's watchdog process (see KeepAliveManager); the daemon wakes
 * the process through it, so it has nothing to do itself.
 */
public class AssistReceiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
