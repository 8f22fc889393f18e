/*
 * Fetches the live content behind an Oye card and returns it as a parsed item. load picks one
 * request from the item's contentType: trending kinds are requested by category and contentType,
 * weather by the saved city id or else the city name, and astrology by the saved sign category.
 * Each response reaches the caller through deliverResult only when there is no error and a JSON
 * body. Failures and unknown content types produce no callback.
 */
package com.belvalin.mvp.ui.main.oye;

import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.config.CityPreference;
import com.belvalin.config.SettingsStore;
import com.belvalin.callback.ApiCallback;
import com.belvalin.callback.NewsItemCallback;
import com.belvalin.network.ActionResult;
import com.belvalin.network.parser.news.ClockUtils;
import com.belvalin.network.parser.json.JsonParser;
import com.belvalin.network.request.TrendingRequests;

import java.util.Date;

import org.json.JSONObject;

/**
 * Load tab data
 */

public class OyeDataLoader {

    private TrendingRequests requester = new TrendingRequests();

    /**
     * Matching is case-insensitive, so a contentType of "Weather" takes the weather branch; a null
     * contentType matches no branch and sends no request.
     */
    public void load(NewsItem newsItem, int position, NewsItemCallback callback) {
        String category = newsItem.contentType;
        if (isTrendingCategory(category)) {
            loadTrendingInfo(newsItem, callback);
        } else if ("weather".equalsIgnoreCase(category)) {
            loadWeather(callback);
        } else if ("astrology".equalsIgnoreCase(category)) {
            loadAstrology(callback);
        }
    }

    private static boolean isTrendingCategory(String category) {
        return "trending_news".equalsIgnoreCase(category)
                || "trending_status".equalsIgnoreCase(category)
                || "tv_series".equalsIgnoreCase(category)
                || "tv_show".equalsIgnoreCase(category)
                || "movies".equalsIgnoreCase(category)
                || "funny_video".equalsIgnoreCase(category);
    }

    private void loadTrendingInfo(final NewsItem newsItem, final NewsItemCallback callback) {
        requester.loadTrendingInfo(newsItem.category, newsItem.contentType, new ApiCallback<JSONObject>() {
            @Override
            public void onComplete(ActionResult error, JSONObject json) {
                if (error == null && json != null && callback != null) {
                    deliverResult(json, callback);
                }
            }
        });
    }

    private void loadWeather(final NewsItemCallback callback) {
        ApiCallback<JSONObject> weatherCallback = new ApiCallback<JSONObject>() {
            @Override
            public void onComplete(ActionResult error, JSONObject json) {
                if (error == null && json != null) {
                    deliverResult(json, callback);
                }
            }
        };

        String cityId = SettingsStore.getInstance().getCityId();
        // An empty or null city id falls back to the city name stored in CityPreference.
        if (!TextUtils.isEmpty(cityId)) {
            requester.loadWeatherByCityId(cityId, weatherCallback);
        } else {
            requester.loadWeatherByName(CityPreference.getInstance().getCityName(), weatherCallback);
        }
    }

    private void loadAstrology(final NewsItemCallback callback) {
        ApiCallback<JSONObject> requestCallback = new ApiCallback<JSONObject>() {
            @Override
            public void onComplete(ActionResult error, JSONObject json) {
                if (error == null && json != null && callback != null) {
                    deliverResult(json, callback);
                }
            }
        };
        String astrology = SettingsStore.getInstance().getAstrologyCategory();
        requester.loadAstrology(astrology, false, requestCallback);
    }

    private void deliverResult(JSONObject json, NewsItemCallback callback) {
        // The impression id is the current time formatted by ClockUtils, so each delivery is
        // stamped with when it arrived; the error passed to the caller is always null.
        String impressionId = ClockUtils.formatDate(new Date());
        callback.onComplete(null, JsonParser.parse(json, impressionId));
    }
}
