package com.belvalin.alive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service of the keep-alive daemon's watchdog process (see KeepAliveManager); it only has to
 * exist and keep running.
 */
public class GcmNannyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
