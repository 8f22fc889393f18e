/*
 * Callbacks through which the location presenter hands cities, coordinates, weather, a located
 * city, the upload result and location failure to the screen.
 */
package com.belvalin.mvp.ui.localnews.view;

import com.belvalin.beans.FilterItem;
import com.belvalin.beans.Weather;
import com.simple.mvp.MvpView;

import java.util.List;

public interface LocalNewsView extends MvpView {

    void showCities(boolean requestFromNetwork, List<FilterItem> cities);

    void showLatLng(String latLng);

    void showWeather(Weather weather);

    void showCity(FilterItem cityItem);

    void showUploadResult(boolean success);

    void showLocateFailed();
}
