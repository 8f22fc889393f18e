/*
 * Serves the city, weather and user-city requests behind the local news page. The private findCity
 * sends a GET to the city lookup URL with whatever parameters it gets. fetch, fetchLatLng and
 * fetchIpLocation differ only in those parameters (coordinates, a city name or none) and in how
 * they read the answer. fetchCities sorts the city list and stores it through CityDbUtils before
 * reporting. Every listener checks for a null callback.
 */
package com.belvalin.network.request;

import android.location.Address;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvalin.beans.FilterItem;
import com.belvalin.beans.Weather;
import com.belvalin.callback.ApiCallback;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.http.FeedRequest;
import com.belvalin.network.parser.CityLetterUtil;
import com.belvalin.network.parser.WeatherConverter;
import com.belvalin.network.parser.StatusParser;
import com.belvalin.utils.CityDbUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cities, locating and weather of the local news page.
 */
public class WeatherFetcher extends BaseRequest {

    /** The city at the address (null: the city of the caller's IP), as a FilterItem. */
    public void fetch(Address address, final ApiCallback callback) {
        // With a null address the map stays empty, so findCity gets no coordinates; a
        // LinkedHashMap keeps lat before lng when iterated.
        Map<String, String> params = new LinkedHashMap<>();
        if (address != null) {
            params.put("lat", String.valueOf(address.getLatitude()));
            params.put("lng", String.valueOf(address.getLongitude()));
        }
        findCity(params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    // The single city answer goes through the same CityLetterUtil parser that
                    // fetchCities applies to each list entry.
                    callback.onComplete(null, new CityLetterUtil().parse(response));
                }
            }
        }, callback);
    }

    public void fetchCities(final ApiCallback<List<FilterItem>> callback) {
        requestObject(Request.Method.GET, ApiConfig.apiUrl + ApiConfig.CITIES, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<FilterItem> cities = new ArrayList<>();
                // A missing "list" ends the loop at once, so the result is empty.
                JSONArray list = response.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    cities.add(new CityLetterUtil().parse(list.optJSONObject(i)));
                }
                // By index letter, as the picker's letter headers and sidebar need.
                Collections.sort(cities);
                // An empty result is not stored through CityDbUtils, but the callback still gets
                // the empty list.
                if (!cities.isEmpty()) {
                    CityDbUtils.saveCities(cities);
                }
                if (callback != null) {
                    callback.onComplete(null, cities);
                }
            }
        }, callback);
    }

    /** "lat-lng" of the named city. */
    public void fetchLatLng(String city, final ApiCallback<String> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The same lookup as fetch, but keyed by city name instead of coordinates.
        params.put("name", city);
        findCity(params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    // optString gives "" when latlng is missing, so a successful lookup never
                    // reports null here.
                    callback.onComplete(null, response.optString("latlng"));
                }
            }
        }, callback);
    }

    public void fetchWeather(String lat, String lng, String language, final ApiCallback<Weather> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("lang", language);
        requestObject(Request.Method.GET, FeedRequest.appendQuery(ApiConfig.apiUrl + ApiConfig.WEATHER, params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onComplete(null, new WeatherConverter().convertWeather(response));
                        }
                    }
                }, callback);
    }

    public void uploadLocationCity(String city, String key, boolean autoLocated, final ApiCallback<Boolean> callback) {
        JSONObject body = new JSONObject();
        putJson(body, "city", city);
        putJson(body, "key", key);
        putJson(body, "auto_located", autoLocated);
        // The user's city goes to socialApiUrl, not apiUrl, and the result is the status parsed
        // from the response.
        sendJson(Request.Method.POST, ApiConfig.socialApiUrl + ApiConfig.USER_CITY, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onComplete(null, StatusParser.getInstance().parse(response));
                }
            }
        }, callback);
    }

    /** The city of the caller's IP address. */
    public void fetchIpLocation(final ApiCallback<JSONObject> callback) {
        // No parameters at all are passed, and unlike fetch the raw JSON reaches the callback
        // unparsed.
        findCity(null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onComplete(null, response);
                }
            }
        }, callback);
    }

    /**
     * Every city lookup shares this URL, and params may be empty or null.
     */
    private void findCity(Map<String, String> params, Response.Listener<JSONObject> listener, ApiCallback callback) {
        requestObject(Request.Method.GET, FeedRequest.appendQuery(ApiConfig.apiUrl + ApiConfig.CITY_FIND, params), listener, callback);
    }
}
