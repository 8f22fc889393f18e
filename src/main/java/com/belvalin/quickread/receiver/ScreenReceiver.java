/*
 * Passes screen-on and screen-off broadcasts to QuickReadManager, which keeps the screen state.
 */
package com.belvalin.quickread.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvalin.quickread.QuickReadManager;

/**
 * Registered at run time (KeepAliveManager) for screen on and off.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. Only screen-on can make QuickReadManager report, and only
        // while it is started.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            QuickReadManager.getInstance().onScreenChanged(true);
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            QuickReadManager.getInstance().onScreenChanged(false);
        }
    }
}
