// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi),
// over android.location.LocationManager: the last known location and the updates come from its
// enabled GPS and network providers, on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> adapters = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only the GPS and network providers that are enabled at the moment of the call are used, so
     * the passive provider is never read.
     */
    static List<String> providers(GoogleApiClient client) {
        LocationManager lm = manager(client);
        List<String> out = new ArrayList<>();
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm.isProviderEnabled(p)) {
                out.add(p);
            }
        }
        return out;
    }

    /** The newest last known location of the enabled providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        Location last = null;
        for (String p : providers(client)) {
            Location l = manager(client).getLastKnownLocation(p);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        return last;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener adapter = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        adapters.put(listener, adapter);
        for (String p : providers(client)) {
            // Only the interval reaches LocationManager, with a minimum distance of 0. The
            // priority and fastest interval from the request are lost, and a provider enabled
            // after this call is never subscribed.
            manager(client).requestLocationUpdates(p, request.getInterval(), 0, adapter,
                    Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener adapter = adapters.remove(listener);
        if (adapter != null) {
            manager(client).removeUpdates(adapter);
        }
    }
}
