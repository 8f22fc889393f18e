/*
 * Tracks network availability for isOnlineMode: start reads it once and then registers a receiver
 * that re-reads it on every connectivity broadcast, and stop unregisters that receiver, so the two
 * calls come in pairs. Separately, onEvent turns each LoadTimeEvent into a "load_time" analytics
 * event.
 */
package com.belvalin.network.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.belvalin.events.load.LoadTimeEvent;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.DisplayUtils;

/**
 * Follows the connection through the connectivity broadcast while started, and logs the feed load
 * times posted on the statistics bus (AppBootstrap registers it there).
 */
public class DefaultNewsConfig implements NewsConfig {
    private final Context context;
    /**
     * Starts true, so the app reads as online until start has checked the network.
     */
    private boolean connected = true;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public DefaultNewsConfig(Context context) {
        // The application context is kept so the receiver registration is not tied to a
        // short-lived context.
        this.context = context.getApplicationContext();
    }

    private void update() {
        connected = DisplayUtils.isNetworkAvailable(context);
    }

    @Override
    public void start() {
        // Reads the state now so isOnlineMode is current before any broadcast arrives.
        update();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stop() {
        context.unregisterReceiver(receiver);
    }

    @Override
    public boolean isOnlineMode() {
        return connected;
    }

    public void onEvent(LoadTimeEvent event) {
        Bundle params = new Bundle();
        params.putString("channel", event.channel);
        params.putString("load_more", String.valueOf(event.loadMore));
        // All three values are logged as strings, booleans and numbers included.
        params.putString("duration", String.valueOf(event.duration));
        Analytics.logEvent("load_time", params);
    }
}
