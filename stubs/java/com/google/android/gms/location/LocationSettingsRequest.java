// Stand-in for Google Play services location (com.google.android.gms.location.LocationSettingsRequest).
package com.google.android.gms.location;

public class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static class Builder {
        /**
         * Dropped: the settings check never reads the request.
         */
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
