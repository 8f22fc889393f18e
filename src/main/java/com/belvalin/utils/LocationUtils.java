package com.belvalin.utils;

import android.content.Context;
import android.location.Location;

/**
 * Keeps the last location fix of the device in the "location" preferences.
 */
public class LocationUtils {

    public static void saveLocation(Context context, Location location) {
        context.getSharedPreferences("location", Context.MODE_PRIVATE).edit()
                .putString("latitude", String.valueOf(location.getLatitude()))
                .putString("longitude", String.valueOf(location.getLongitude()))
                .putLong("time", location.getTime())
                .apply();
    }
}
