/*
 * Fetches trending data as JSON: the category list, astrology readings, info by type and weather.
 * Most methods pass the raw reply object to the callback, while loadCategories first converts its
 * "list" array into channel items. Weather has one shared path: both lookup methods build a query
 * string for fetchWeather, which also saves any city id in the reply to settings after the
 * callback runs.
 */
package com.belvalin.network.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.config.SettingsStore;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.ItemListConverter;

import java.util.List;

import org.json.JSONObject;

public class TrendingRequests extends BaseRequest {

    private static String getTrendingInfoUrl(String infoType) {
        // infoType is appended without URL encoding.
        return ApiConfig.apiUrl + "trending/info/?type=" + infoType;
    }

    public void loadCategories(boolean local, final ApiCallback<List<ChannelItem>> callback) {
        // local chooses the flag: true sends all=1, false sends all=0.
        String url = ApiConfig.apiUrl + "trending/category/?all=" + (local ? 1 : 0);
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null && response != null) {
                            // A null reply skips the callback. A missing "list" key gives
                            // optJSONArray's null to the converter.
                            callback.onComplete(null, new ItemListConverter().convert(response.optJSONArray("list")));
                        }
                    }
                },
                new BaseRequest.ErrorCallback(callback, url));
        enqueue(request);
    }

    public void loadAstrology(String astrology, boolean update, final ApiCallback<JSONObject> callback) {
        // manual is 1 when update is true. The name parameter is URL-encoded and left out when
        // empty.
        StringBuilder sb = new StringBuilder(ApiConfig.apiUrl + "trending/astrology/?manual=" + (update ? 1 : 0));
        if (!TextUtils.isEmpty(astrology)) {
            sb.append("&name=");
            sb.append(android.net.Uri.encode(astrology));
        }
        final String url = sb.toString();
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onComplete(null, response);
                        }
                    }
                },
                new BaseRequest.ErrorCallback(callback, url));
        enqueue(request);
    }


    public void loadTrendingInfo(String channel, String infoType, final ApiCallback<JSONObject> callback) {
        final String url = getTrendingInfoUrl(infoType);
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onComplete(null, response);
                        }
                    }
                },
                new BaseRequest.ErrorCallback(callback, url));
        enqueue(request);
    }


    public void loadWeatherByCityId(String cityId, ApiCallback<JSONObject> callback) {
        // cityId is appended without encoding, after a leading "?&".
        fetchWeather("?&city_id=" + cityId, callback);
    }

    public void loadWeatherByName(String cityName, ApiCallback<JSONObject> callback) {
        // The name is URL-encoded, and manual=1 is always sent with it.
        fetchWeather("?city_name=" + android.net.Uri.encode(cityName) + "&manual=1", callback);
    }

    private void fetchWeather(final String queryString, final ApiCallback<JSONObject> loadCallback) {
        final String url = ApiConfig.apiUrl + "trending/weather/" + queryString;
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (loadCallback != null) {
                            loadCallback.onComplete(null, response);
                        }
                        // Runs after the callback, so the callback sees the reply before any city
                        // id is stored.
                        saveCityId(response);
                    }

                    private void saveCityId(JSONObject response) {
                        if (response != null && response.has("city_id")) {
                            String id = response.optString("city_id");
                            // optString gives the text "null" for a JSON null, and that value is
                            // skipped so it is never saved. A reply with no city_id leaves the
                            // stored id unchanged.
                            if (!"null".equalsIgnoreCase(id)) {
                                SettingsStore.getInstance().setCityId(id);
                            }
                        }
                    }
                },
                new BaseRequest.ErrorCallback(loadCallback, url));
        enqueue(request);
    }
}
