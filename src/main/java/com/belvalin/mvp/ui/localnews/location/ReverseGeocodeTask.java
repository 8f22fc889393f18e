/*
 * Turns a Location into at most one Address on a background thread, after saving the location
 * through LocationUtils. geocode holds the work, so subclasses such as the one in LocationHelper
 * override only onPostExecute.
 */
package com.belvalin.mvp.ui.localnews.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.LocationUtils;

import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask<Void, Void, Address> {

    Location location;

    public ReverseGeocodeTask(Location location) {
        this.location = location;
    }

    @Override
    protected Address doInBackground(Void... params) {
        return geocode(params);
    }

    protected Address geocode(Void... params) {
        // A null location skips both the save and the lookup.
        if (location == null) {
            return null;
        }
        LocationUtils.saveLocation(BelvaLinApp.getAppContext(), location);
        // 经纬度反查地理名字时使用英文
        Geocoder geocoder = new Geocoder(BelvaLinApp.getAppContext(), Locale.US);
        try {
            List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (ListUtils.isEmpty(addresses)) {
                return null;
            }
            return addresses.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
