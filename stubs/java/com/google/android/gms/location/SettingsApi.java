// Stand-in for Google Play services location (com.google.android.gms.location.SettingsApi): the
// settings are satisfied when the GPS or network provider of android.location.LocationManager is
// enabled; otherwise they need resolving.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
            LocationSettingsRequest request) {
        boolean enabled = !FusedLocationProviderApi.providers(client).isEmpty();
        return new PendingResult<>(new LocationSettingsResult(new Status(enabled
                ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
    }
}
