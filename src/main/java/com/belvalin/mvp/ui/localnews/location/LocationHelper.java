/*
 * Finds the device's city once. connect builds a Google API client; onConnected checks the
 * location settings; updates start on success, or after the user accepts the settings dialog. The
 * first non-null fix stops updates and the timeout, is geocoded on a thread pool, and
 * WeatherFetcher turns the Address into the FilterItem passed to the LocationCallback. The host
 * activity must forward results to handleActivityResult and call stop when done. The activity is
 * held weakly, and connect, handleActivityResult and the dialog and geocode steps return early
 * once it is gone.
 */
package com.belvalin.mvp.ui.localnews.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.belvalin.beans.FilterItem;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.request.WeatherFetcher;

import java.lang.ref.WeakReference;

public class LocationHelper implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Receives null when the permission is missing, the user refuses to enable location or no
     * fix comes before the timeout.
     */
    public interface LocationCallback {
        void onLocated(FilterItem city);
    }

    /**
     * Built in connect only when the permission is granted, so it can stay null; isConnected,
     * startLocationUpdates and stop check it first.
     */
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest = new LocationRequest();
    /**
     * Main-looper handler that holds only the timeout runnable; removeCallbacksAndMessages(null)
     * cancels it after a fix and in stop.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final WeakReference<Activity> activityRef;

    private LocationCallback callback;
    /**
     * Seeded in onConnected from the last known location, but geocoded only after
     * onLocationChanged replaces it with a fresh fix.
     */
    private Location lastLocation;
    /**
     * Set when the user dismisses the settings dialog and never reset, so later settings checks
     * that need a resolution don't show the dialog again.
     */
    private boolean userCancelled = false;

    public LocationHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private void handleResolution(Status status) {
        if (isActivityGone()) {
            return;
        }
        if (userCancelled) { // 若用户拒绝过一次，就不再请求了
            return;
        }
        // 会弹出提示窗让用户开启
        try {
            // Request code 1 must match the case in handleActivityResult, and the answer arrives
            // only if the activity forwards onActivityResult to it.
            status.startResolutionForResult(activityRef.get(), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String msg) {
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activityRef.get(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> pendingResult
                = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                // Status codes other than SUCCESS and RESOLUTION_REQUIRED are ignored here.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        //Location settings are satisfied. Initialize location requests here.
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        //Location settings are not satisfied. But could be fixed by showing the user
                        //a dialog using startResolutionForResult(),
                        handleResolution(status);
                        break;
                }
            }
        });
    }

    private void startLocationUpdates() {
        // Does nothing when the client is missing or disconnected, for example when RESULT_OK
        // arrives after stop.
        if (apiClient != null && apiClient.isConnected()) {
            log("start request location ...");
            Analytics.logLocationStart();
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            // Stop the updates after a timeout
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 40000 ms (40 s) after updates start unless a fix has cleared the
                    // handler first; it then ends the updates and reports null.
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, LocationHelper.this);
                    if (callback != null) {
                        callback.onLocated(null);
                    }
                }
            }, 40000);
        }
    }

    private void reverseGeocode() {
        // Geocoding runs on the shared thread pool, and onPostExecute, which starts the weather
        // fetch, runs back on the main thread.
        new ReverseGeocodeTask(lastLocation) {
            protected void onAddressResolved(Address address) {
                if (isActivityGone()) {
                    return;
                }
                // A null address from a failed lookup is still passed to the fetcher.
                new WeatherFetcher().fetch(address, new ApiCallback() {
                    public void onSuccess(ActionResult result, FilterItem filterItem) {
                        if (callback != null) {
                            callback.onLocated(filterItem);
                        }
                    }

                    @Override
                    public void onComplete(ActionResult result, Object data) {
                        // onComplete routes to onSuccess, so the callback receives data cast to
                        // FilterItem.
                        onSuccess(result, (FilterItem) data);
                    }
                });
            }

            @Override
            protected void onPostExecute(Address address) {
                onAddressResolved(address);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean isConnected() {
        return apiClient != null && apiClient.isConnected();
    }

    private boolean isActivityGone() {
        return activityRef == null || activityRef.get() == null;
    }

    /**
     * Call setCallback first, because a missing permission reports null at once. The permission is
     * only checked here, never requested.
     */
    public void connect() {
        if (isActivityGone()) {
            return;
        }
        if (isConnected()) {
            // A later run (Retry) on the connected client checks the settings again, as onConnected does.
            requestLocationSettings();
            return;
        }
        if (!hasPermission()) {
            if (callback != null) {
                callback.onLocated(null);
            }
            return;
        }
        // api client
        apiClient = new GoogleApiClient.Builder(activityRef.get().getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        apiClient.connect();
        // request
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        log("onConnectionSuspended");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (isActivityGone()) {
            return;
        }
        // Only request code 1, the one handleResolution uses, is handled; other request codes and
        // result codes are ignored.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        log("Location enabled by user!");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        log("Location not enabled, user cancelled.");
                        userCancelled = true;
                        if (callback != null) {
                            callback.onLocated(null);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location is stored but nothing else happens, so updates and the timeout keep
        // running.
        lastLocation = location;
        if (lastLocation != null) {
            Log.e("", "### location  lng = "+lastLocation.getLongitude()+", lat = "+lastLocation.getLatitude());
            Analytics.logLocationReceived();
            FlurryAgent.logEvent("get_location");
            log("change location to : " + lastLocation);
            reverseGeocode();
            // Ending updates and cancelling the timeout on the first fix means this path calls
            // back once per run of updates.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,
                    LocationHelper.this);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        requestLocationSettings();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        log("onConnectionFailed");
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        // Only a connected client is disconnected. The handler and the weak reference are cleared
        // in every case, after which connect and handleActivityResult return at once.
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        handler.removeCallbacksAndMessages(null);
        activityRef.clear();
    }
}
