/*
 * Shows news for the user's city, with a weather header. The category is always the lowercased
 * city name from CityPreference. When the adapter's header becomes ready, it either opens a
 * SelectCityFragment picker (no city selected) or enables the header and pull-to-refresh.
 * LocationPresenter reports coordinates and weather back through the LocalNewsView callbacks. A
 * CityChangedEvent of type 1 clears the old city's data, reloads for the new one and closes the
 * picker. After a city change, cityPicked stops the inherited syncLocalState from running until
 * the view is destroyed.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.belvalin.adapters.mixed.LocalNewsHeaderAdapter;
import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.FilterItem;
import com.belvalin.beans.Weather;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.mvp.ui.localnews.presenter.LocationPresenter;
import com.belvalin.mvp.ui.localnews.view.LocalNewsView;
import com.belvalin.mvp.ui.search.fragment.SelectCityFragment;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.config.CityPreference;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.utils.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalNewsFragment extends NewsListFragment implements LocalNewsView {
    private LocationPresenter locationPresenter;
    private LocalNewsHeaderAdapter localNewsAdapter;
    private LinearLayout cityChooserContainer;
    private SelectCityFragment selectCityFragment;
    /**
     * Set by a city change and cleared in onDestroyView; while it is true, syncLocalState skips
     * the parent's work.
     */
    private boolean cityPicked = false;

    /**
     * Reuses the existing presenter and reattaches it on every call, from initViews and from
     * onCityChanged.
     */
    private void attachLocationPresenter() {
        if (locationPresenter == null) {
            locationPresenter = new LocationPresenter();
        }
        locationPresenter.attach(getActivity(), this);
    }

    /**
     * Each call creates a new picker. commitAllowingStateLoss lets the transaction go through even
     * after the activity has saved its state, where a plain commit would throw.
     */
    private void showCityPicker() {
        recyclerView.setVisibility(View.GONE);
        cityChooserContainer.setVisibility(View.VISIBLE);

        selectCityFragment = SelectCityFragment.newInstance(2);

        getFragmentManager().beginTransaction().replace(AppResources.IdRes.choose_location_container,
                selectCityFragment).commitAllowingStateLoss();
    }

    /**
     * Checks the selected city, which is a separate value from the city name used for the
     * category.
     */
    private boolean hasCitySelected() {
        return !TextUtils.isEmpty(CityPreference.getInstance().getSelectedCity());
    }

    /**
     * The picker is removed only if one was created and is still attached.
     */
    private void hideCityPicker() {
        recyclerView.setVisibility(View.VISIBLE);
        cityChooserContainer.setVisibility(View.GONE);
        if (selectCityFragment != null && !selectCityFragment.isDetached()) {
            getFragmentManager().beginTransaction()
                    .remove(selectCityFragment).commit();
        }
    }

    /**
     * The logged "city" value is the lowercased current city name returned by getCategory.
     */
    private void reportCityChosen() {
        Map<String, String> params = new HashMap<>();
        params.put("city", getCategory());
        FlurryAgent.logEvent("choose_city_m", params);
        Analytics.trackCityChosen(getCategory());
    }

    /**
     * Clears both the saved weather and the weather shown in the header.
     */
    private void clearWeather() {
        locationPresenter.saveWeather(null);
        localNewsAdapter.clearWeather();
    }

    /**
     * Saves the coordinates before fetching weather, so the fetch uses the new location.
     */
    private void saveLocation(String lat, String lng) {
        locationPresenter.saveLocationInfo(lat, lng);
        locationPresenter.fetchWeather(false);
    }

    @Override
    protected String getCategory() {
        // Overrides the argument lookup, so the parent's onCreateView also sets category to the
        // lowercased city name.
        return CityPreference.getInstance().getCityName().toLowerCase();
    }

    /**
     * The event name ends with the current network type; nothing is logged for an empty city or
     * when no activity is attached.
     */
    private void logCityEvent(String city) {
        if (getActivity() != null) {
            if (TextUtils.isEmpty(city)) {
                return;
            }
            String eventName = "choose_city_" + ConnectionPolicy.getInstance().getNetworkType(getActivity());
            Map<String, String> params = new HashMap<>();
            params.put("city", city.toLowerCase());
            FlurryAgent.logEvent(eventName, params);
        }
    }

    public void enableLocalNews() {
        if (localNewsAdapter != null) {
            localNewsAdapter.showHeader();
        }
        recyclerView.setRefreshEnabled(true);
    }

    /**
     * The category is recomputed from the current city (lowercased only when it is non-empty) and
     * handed to the presenter before super fetches. Weather is refreshed afterwards.
     */
    @Override
    public void refreshNews() {
        category = CityPreference.getInstance().getCityName();
        if (!TextUtils.isEmpty(category)) {
            category = category.toLowerCase();
        }
        presenter.setCategory(category);
        super.refreshNews();
        locationPresenter.fetchWeather(true);
    }

    /**
     * The cast relies on createAdapter always returning a LocalNewsHeaderAdapter.
     */
    public void loadCityLocation() {
        ((LocalNewsHeaderAdapter) getAdapter()).loadLocation();
        logCityEvent(getCategory());
    }

    /**
     * The order matters. The presenter is attached before clearWeather uses it. cityPicked is set
     * before the refresh, so the parent's sync is skipped. The adapter is emptied before the
     * refresh, so the old city's items do not stay. The picker is hidden last.
     */
    public void onCityChanged() {
        attachLocationPresenter();
        clearWeather();
        markCityPicked();
        getAdapter().clear();
        enableLocalNews();
        refreshNews();
        loadCityLocation();
        reportCityChosen();
        hideCityPicker();
    }


    public void markCityPicked() {
        cityPicked = true;
    }

    /**
     * This fragment ignores the locate-failure, city list and single-city callbacks.
     */
    @Override
    public void showLocateFailed() {
    }

    @Override
    public void showCities(boolean success, List<FilterItem> cities) {
    }

    @Override
    public void showCity(FilterItem city) {
    }

    @Override
    public void showLatLng(String latLng) {
        // Expects latitude and longitude joined by a hyphen after a digit, so either may carry a
        // minus sign; only the first two parts are used. Any other value clears the weather header.
        if (!TextUtils.isEmpty(latLng) && latLng.matches(".*\\d-.*")) {
            // For "12.9-77.5" the parts are "12.9" and "77.5". For "-12.9--77.5" the split happens
            // only after the digit 9, giving "-12.9" and "-77.5".
            String[] latLngArray = latLng.split("(?<=\\d)-");
            saveLocation(latLngArray[0], latLngArray[1]);
        } else {
            localNewsAdapter.clearWeather();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        cityChooserContainer = (LinearLayout) view.findViewById(AppResources.IdRes.choose_location_container);
        // The presenter is attached as soon as the views exist, because refreshNews and
        // finishRefreshing use it without a check.
        attachLocationPresenter();
    }

    @Override
    public void showUploadResult(boolean success) {
    }

    @Override
    public void showWeather(Weather weather) {
        // A null weather only clears the header and is not saved; a real value is saved, shown and
        // logged.
        if (weather == null) {
            localNewsAdapter.clearWeather();
            return;
        }
        locationPresenter.saveWeather(weather);
        localNewsAdapter.setWeather(weather);
        FlurryAgent.logEvent("show_weather");
    }

    @Override
    protected NewsListAdapter createAdapter() {
        // The header callback decides between the city picker and the news list, and asks for the
        // location in both cases.
        localNewsAdapter = new LocalNewsHeaderAdapter(new LocalNewsHeaderAdapter.HeaderListener() {
            @Override
            public void onHeaderReady() {
                if (TextUtils.isEmpty(CityPreference.getInstance().getSelectedCity())) {
                    showCityPicker();
                } else {
                    enableLocalNews();
                }
                localNewsAdapter.loadLocation();
            }
        });
        return localNewsAdapter;
    }

    @Override
    public void setUnreadCount(int unreadCount) {
        super.setUnreadCount(unreadCount);
        // The whole list is rebound only when there are unread items.
        if (unreadCount > 0 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void createPresenter() {
        super.createPresenter();
        // Marks the presenter as serving local news once the parent has created it.
        presenter.setLocalNews(true);
    }

    @Override
    protected void syncLocalState() {
        if (!cityPicked) {
            super.syncLocalState();
        }
    }

    @Override
    protected void fetchNews(String category) {
        // The argument is ignored. Note that the city name is passed here as stored, without the
        // lowercasing that getCategory applies.
        super.fetchNews(CityPreference.getInstance().getCityName());
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_local;
    }

    @Override
    protected void showPlaceHolder() {
        // Without a selected city the picker fills the screen, so no placeholder is shown.
        if (!hasCitySelected()) {
            return;
        }
        super.showPlaceHolder();
    }

    @Override
    public void autoRefresh() {
        if (hasCitySelected()) {
            super.autoRefresh();
        } else {
            // Auto refresh without a city only shows a toast.
            ToastUtils.show(getActivity(), AppResources.StringRes.city_not_found);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that the next view to be created runs the parent's syncLocalState again.
        cityPicked = false;
        if (locationPresenter != null) {
            locationPresenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onEventMainThread(CityChangedEvent cityChangedEvent) {
        // Replaces the parent's weather-updater handling entirely, and only type 1 events do
        // anything.
        if (cityChangedEvent.type == 1) {
            onCityChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the tab is hidden while no city name is set, the picker's search is cleared.
        if (!isVisibleToUser && localNewsAdapter != null && TextUtils.isEmpty(CityPreference.getInstance()
                .getCityName()) && selectCityFragment != null && !selectCityFragment.isDetached()) {
            selectCityFragment.clearSearch();
        }
    }

    @Override
    public void finishRefreshing() {
        super.finishRefreshing();
        // After each refresh the header weather is reloaded from the cache.
        locationPresenter.fetchWeatherFromCache();
    }
}
