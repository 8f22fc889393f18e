package com.belvalin.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells, on the main looper, whether the system can locate: the GPS or the network provider of
 * the LocationManager is enabled.
 */
public class LocationServiceChecker {

    private static final LocationServiceChecker instance = new LocationServiceChecker();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LocationServiceChecker getInstance() {
        return instance;
    }

    public void check(Activity activity, final LocationCheckCallback callback) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        final boolean enabled = manager != null
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(enabled);
            }
        });
    }

    /** Drops the answers not yet delivered. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
