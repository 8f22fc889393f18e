/*
 * Drives city detection, city lists and cached weather for a local-news view. Cities are loaded
 * from the local database and from the network, then a check of system location picks either
 * LocationHelper or an IP lookup matched against those cities. A located city is either shown to
 * the view (autoLocate true) or stored in CityPreference and uploaded, and a successful upload
 * posts an EventBus event and updates the view. Weather coordinates and the last weather are kept
 * in WeatherPrefs, and weather is requested only once latitude and longitude are saved. attach
 * registers for the activity results forwarded to the locator; detach stops the locator and
 * releases the checker.
 */
package com.belvalin.mvp.ui.localnews.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.belvalin.beans.FilterItem;
import com.belvalin.beans.Weather;
import com.belvalin.config.CityPreference;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.callback.ApiCallback;
import com.belvalin.dialog.DialogUtils;
import com.belvalin.location.LocationCheckCallback;
import com.belvalin.location.LocationServiceChecker;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.localnews.prefs.WeatherPrefs;
import com.belvalin.mvp.ui.localnews.location.LocationHelper;
import com.belvalin.mvp.ui.localnews.view.LocalNewsView;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.network.request.WeatherFetcher;
import com.belvalin.network.ActionResult;
import com.belvalin.network.parser.CityLetterUtil;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.CityDbUtils;
import com.belvalin.utils.toast.ToastUtils;
import com.belvalin.tracking.analytics.Analytics;
import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.res.AppResources;
import com.belvalin.adapters.vh.recycler.news.local.LocalNewsViewHolder;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocationPresenter extends BasePresenter<LocalNewsView> {

    /**
     * Single fetcher for every network call here: cities, coordinates, weather, IP lookup and city
     * upload.
     */
    private WeatherFetcher localNewsApi;
    /**
     * Created on the first runLocator and reused; detach stops it but keeps the instance.
     */
    private LocationHelper locator;
    private LocationServiceChecker locationChecker;

    /**
     * Holds whichever list, database or network, answered last; matchesCity reads it to accept a
     * city found by IP.
     */
    private List<FilterItem> cities;
    /**
     * Guards startLocating against a second run; the startLocating note says when it is set and
     * cleared.
     */
    public boolean isLocating = false;
    /**
     * Set through setAutoLocated and sent with each upload; when true, a successful upload also
     * stores and broadcasts the city.
     */
    private boolean autoLocated = false;
    /**
     * Weak so a finished activity is not kept alive by the presenter; logChooseCity reaches it
     * through isActivityGone.
     */
    private WeakReference<Activity> activityRef;

    public LocationPresenter() {
        localNewsApi = ApiFactory.getWeatherFetcher();
    }

    @Override
    public void attach(Context context, LocalNewsView view) {
        // The check keeps a repeated attach from registering twice, which EventBus refuses with an
        // exception.
        if (! EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.attach(context, view);
    }

    @Override
    public void detach() {
        // From here on no ActivityResultEvent reaches onEventMainThread for the locator being
        // stopped.
        EventBus.getDefault().unregister(this);
        if (locator != null) {
            locator.stop();
        }
        activityRef = null;

        if (locationChecker != null) {
            locationChecker.release();
            locationChecker = null;
        }
        super.detach();
    }

    public void fetchCitiesAndLocation(final Activity activity) {
        activityRef = new WeakReference<>(activity);

        // Both sources answer independently and each stores its list and starts locating; an empty
        // database answer is ignored and leaves cities unchanged.
        CityDbUtils.loadCities(new com.simple.database.listeners.DbListener<List<FilterItem>>() {
            @Override
            public void onComplete(List<FilterItem> filterItems) {
                if (!ListUtils.isEmpty(filterItems)) {
                    cities = filterItems;
                    startLocating(activity, false);
                }
            }
        });

        localNewsApi.fetchCities(new ApiCallback<List<FilterItem>>() {
            @Override
            public void onComplete(ActionResult result, List<FilterItem> data) {
                // Unlike the database branch there is no emptiness check: the network answer
                // always replaces cities and starts locating.
                cities = data;
                startLocating(activity, false);
            }
        });
    }

    /**
     * Same two sources as fetchCitiesAndLocation but only shows the list; the flag passed to
     * showCities is false for the database answer and true for the network one.
     */
    public void fetchCities(final Activity activity) {
        activityRef = new WeakReference<>(activity);

        CityDbUtils.loadCities(new com.simple.database.listeners.DbListener<List<FilterItem>>() {
            @Override
            public void onComplete(List<FilterItem> filterItems) {
                if (ListUtils.isNotEmpty(filterItems) && getView() != null) {
                    cities = filterItems;
                    getView().showCities(false, filterItems);
                }
            }
        });

        localNewsApi.fetchCities(new ApiCallback<List<FilterItem>>() {
            @Override
            public void onComplete(ActionResult result, List<FilterItem> data) {
                cities = data;
                if (getView() != null) {
                    getView().showCities(true, data);
                }
            }
        });
    }

    /**
     * Hands the raw answer string to showLatLng without parsing or storing it.
     */
    public void fetchLatLng(String fixedCity) {
        localNewsApi.fetchLatLng(fixedCity, new ApiCallback<String>() {
            @Override
            public void onComplete(ActionResult result, String data) {
                if (getView() != null) {
                    getView().showLatLng(data);
                }
            }
        });
    }

    public void saveLocationInfo(String latitude, String longitude) {
        WeatherPrefs.getInstance().setLatitude(latitude);
        WeatherPrefs.getInstance().setLongitude(longitude);
    }

    /**
     * A null weather clears every cached field, coordinates included, so the next fetchWeather
     * finds no latitude and, with autoRetry, asks for coordinates again; updateTime 0 marks the
     * cache empty for loadCachedWeather.
     */
    public void saveWeather(Weather weather) {
        if (weather == null) {
            // clean cache data.
            WeatherPrefs.getInstance().setLatitude("");
            WeatherPrefs.getInstance().setLongitude("");
            WeatherPrefs.getInstance().setLanguage("");
            WeatherPrefs.getInstance().setUpdateTime(0L);
            WeatherPrefs.getInstance().setDescription("");
            WeatherPrefs.getInstance().setIconUrl("");
            WeatherPrefs.getInstance().setCityName("");
            WeatherPrefs.getInstance().setTemperature(0);
            WeatherPrefs.getInstance().setMinTemperature(0);
            WeatherPrefs.getInstance().setMaxTemperature(0);
            return;
        }

        // Coordinates are left as they are here; only saveLocationInfo writes them.
        WeatherPrefs.getInstance().setLanguage(String.valueOf(weather.language));
        WeatherPrefs.getInstance().setUpdateTime(weather.updateTime);
        WeatherPrefs.getInstance().setDescription(weather.description);
        WeatherPrefs.getInstance().setIconUrl(weather.iconUrl);
        WeatherPrefs.getInstance().setCityName(weather.cityName);
        WeatherPrefs.getInstance().setTemperature(weather.temperature);
        WeatherPrefs.getInstance().setMinTemperature(weather.minTemperature);
        WeatherPrefs.getInstance().setMaxTemperature(weather.maxTemperature);
    }

    /**
     * Rebuilds a Weather from the prefs; language is stored by saveWeather but not restored here.
     */
    private Weather loadCachedWeather() {
        long updateTime = WeatherPrefs.getInstance().getUpdateTime();
        // 还没有缓存数据
        if (updateTime == 0) {
            return null;
        }

        Weather weather = new Weather();
        weather.updateTime = updateTime;
        weather.description = WeatherPrefs.getInstance().getDescription();
        weather.iconUrl = WeatherPrefs.getInstance().getIconUrl();
        weather.cityName = WeatherPrefs.getInstance().getCityName();
        weather.temperature = WeatherPrefs.getInstance().getTemperature();
        weather.minTemperature = WeatherPrefs.getInstance().getMinTemperature();
        weather.maxTemperature = WeatherPrefs.getInstance().getMaxTemperature();
        return weather;
    }

    /**
     * The view receives null when nothing is cached.
     */
    public void fetchWeatherFromCache() {
        if (getView() != null) {
            getView().showWeather(loadCachedWeather());
        }
    }

    /**
     * Order of checks: the display setting, then the saved coordinates; with coordinates missing
     * and autoRetry true, coordinates for the saved city are requested instead and arrive through
     * showLatLng.
     */
    public void fetchWeather(boolean autoRetry) {
        if (!DisplayUtils.shouldShowWeather(getContext())) {
            return;
        }

        String latitude = WeatherPrefs.getInstance().getLatitude();
        String longitude = WeatherPrefs.getInstance().getLongitude();
        String language = WeatherPrefs.getInstance().getLanguage();
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            if (autoRetry) {
                String city = CityPreference.getInstance().getCity();
                if (! TextUtils.isEmpty(city)) {
                    fetchLatLng(city);
                }
            }
            return;
        }

        // Any answer, failed or not, is passed to showWeather as it is.
        localNewsApi.fetchWeather(latitude, longitude, language, new ApiCallback<Weather>() {
            @Override
            public void onComplete(ActionResult result, Weather data) {
                if (getView() != null) {
                    getView().showWeather(data);
                }
            }
        });
    }

    /**
     * Signals that the uploaded city changed; it is posted only while a view is attached.
     */
    private void postCityEvent() {
        ActivityResultEvent event = new ActivityResultEvent();
        event.result = 3;
        EventBus.getDefault().post(event);
    }

    /**
     * Only type 5 events reach the locator, with their request code, result code and intent.
     */
    public void onEventMainThread(ActivityResultEvent event) {
        if (event.type != 5) {
            return;
        }
        if (locator != null) {
            locator.handleActivityResult(event.requestCode, event.resultCode, event.data);
        }
    }

    /**
     * isLocating is set only in runLocator, after the asynchronous service check. It is cleared by
     * onCityLocated, or by locateByIp once the IP lookup answers.
     */
    public void startLocating(final Activity activity, final boolean autoLocate) {
        // A run that has passed the service check and not yet reported makes this a no-op.
        if (isLocating) {
            return;
        }

        if (activity == null) {
            return;
        }
        // The checker is kept until detach releases it.
        if (locationChecker == null) {
            locationChecker = LocationServiceChecker.getInstance();
        }
        locationChecker.check(activity, new LocationCheckCallback() {
            @Override
            public void onResult(boolean hasSystemLocation) {
                if (hasSystemLocation) {
                    runLocator(activity, autoLocate);
                } else {
                    // The IP fallback passes this run's autoLocate, as the other fallbacks do, so a
                    // found city is shown or stored and uploaded.
                    locateByIp(autoLocate);
                }
            }
        });
    }

    /**
     * Refreshes activityRef so logChooseCity reaches this run's activity.
     */
    private void runLocator(Activity activity, boolean autoLocate) {
        activityRef = new WeakReference<>(activity);

        isLocating = true;
        if (locator == null) {
            locator = new LocationHelper(activity);
        }
        // A new callback each run replaces the previous one, so a reused locator reports with this
        // run's autoLocate.
        locator.setCallback(new LocatedCallback(this, autoLocate));
        locator.connect();
    }

    /**
     * Reached from LocatedCallback only with a non-null city whose name is set; isLocating is
     * cleared after the city is logged and applied.
     */
    private void onCityLocated(FilterItem city, boolean autoLocate) {
        logLocatedCity(city.description);
        logChooseCity(city.description);
        applyLocation(city, autoLocate);
        Analytics.trackLocatedCity(city.description);
        isLocating = false;
    }

    /**
     * requestIpLocation forwards every answer. An error, empty data, a parse exception or a city
     * absent from cities ends in onLocateFailed.
     */
    private void locateByIp(final boolean autoLocate) {
        Analytics.trackIpLocating();
        requestIpLocation(new ApiCallback<JSONObject>() {
            @Override
            public void onComplete(ActionResult result, JSONObject data) {
                // Success needs no error result and a non-empty JSON object; the parsed city is
                // then accepted only if matchesCity finds it among the loaded cities.
                if (result == null && data != null && data.length() > 0) {
                    isLocating = false;
                    try {
                        FilterItem city = new CityLetterUtil().parse(data);
                        if (! TextUtils.isEmpty(city.description) && matchesCity(city.description)) {
                            onIpCityLocated(city.description);
                            applyLocation(city, autoLocate);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isLocating = false;
                onLocateFailed(autoLocate);
            }
        });
    }

    /**
     * With autoLocate true the city is only shown; with false it is stored as name and description
     * joined by a comma (name A, description B gives "A,B") and uploaded without a dialog.
     */
    private void applyLocation(FilterItem cityItem, boolean autoLocate) {
        if (cityItem == null) {
            return;
        }
        if (autoLocate) {
            if (getView() != null) {
                getView().showCity(cityItem);
            }
        } else {
            CityPreference.getInstance().setLocationState(cityItem.name + "," + cityItem.description);
            uploadLocationCity(cityItem.name, cityItem.description, false);
        }
    }

    /**
     * A non-auto run also posts a type 2, result 2 event and writes the failure marker into the
     * location state; an auto run only updates the view and logs.
     */
    private void onLocateFailed(boolean autoLocate) {
        if (getView() != null) {
            getView().showLocateFailed();
        }

        FlurryAgent.logEvent("Locate_failed");
        Analytics.trackEvent("Locate_failed");

        if (! autoLocate) {
            ActivityResultEvent event = new ActivityResultEvent();
            event.type = 2;
            event.result = 2;
            EventBus.getDefault().post(event);
            CityPreference.getInstance().setLocationState("_auto_location_failed");
        }
    }

    /**
     * True when no activity was recorded, it was collected, or it is finishing.
     */
    private boolean isActivityGone() {
        return activityRef == null || activityRef.get() == null || activityRef.get().isFinishing();
    }

    /**
     * Without network the call stops, after a toast, only when showDialog is set; otherwise the
     * upload is still tried.
     */
    public void uploadLocationCity(final String city, final String key, final boolean showDialog) {
        if (!hasNetwork() && showDialog) {
            ToastUtils.show(getContext(), AppResources.Strings.no_network);
            return;
        }

        final Context context = getContext();
        ProgressDialog progress = null;
        // A dialog is built only for an Activity context and shown only when showDialog is set and
        // that activity is not finishing.
        if (context != null && context instanceof Activity) {
            progress = new ProgressDialog(context);
        }

        final ProgressDialog progressDialog = progress;
        if (progressDialog != null && showDialog && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }

        // autoLocated is read here and again when the answer arrives, so a setAutoLocated call in
        // between decides whether the city is stored.
        localNewsApi.uploadLocationCity(city, key, autoLocated, new ApiCallback<Boolean>() {
            @Override
            public void onComplete(ActionResult result, Boolean data) {
                if (showDialog && progressDialog != null && progressDialog.isShowing()) {
                    DialogUtils.dismiss(progressDialog);
                }

                // Only an answer with no error and data true counts as success; anything else
                // shows a failed upload.
                if (result == null && data != null && data) {
                    handleUploadSuccess(data);
                    return;
                }
                if (getView() != null) {
                    getView().showUploadResult(false);
                }
            }

            private void handleUploadSuccess(Boolean data) {
                // Every success marks the location state; the city itself is saved and broadcast
                // only when autoLocated is set.
                CityPreference.getInstance().setLocationState("_auto_location_aleady");
                if (autoLocated) {
                    CityPreference.getInstance().setCity(city);
                    CityPreference.getInstance().setCityName(key);
                    Analytics.trackEvent("auto_located_in_foru");
                    LocalNewsViewHolder.sendCityBroadcast(city, key, true);
                }
                // The event and the result both need an attached view.
                if (getView() != null) {
                    postCityEvent();
                    getView().showUploadResult(data.booleanValue());
                }
            }
        });
    }

    /**
     * Returns this so the flag can be set in a chain before uploadLocationCity.
     */
    public LocationPresenter setAutoLocated(boolean autoLocated) {
        this.autoLocated = autoLocated;
        return this;
    }

    /**
     * Forwards the IP lookup answer unchanged and ignores a null callback.
     */
    private void requestIpLocation(final ApiCallback<JSONObject> callback) {
        localNewsApi.fetchIpLocation(new ApiCallback<JSONObject>() {
            @Override
            public void onComplete(ActionResult actionResult, JSONObject jsonObject) {
                if (callback != null) {
                    callback.onComplete(actionResult, jsonObject);
                }
            }
        });
    }

    private void onIpCityLocated(String city) {
        Map<String, String> params = new HashMap<>();
        params.put("city", city);
        FlurryAgent.logEvent("located_ip_city", params);

        Analytics.trackIpCity(city);
    }

    /**
     * Compares the city with every item's name and description, ignoring case; "ABC" matches an
     * item whose description is "abc". With several matches the last one wins, but only whether a
     * name was found is returned. A null list or no match logs city_not_match and returns false.
     */
    private boolean matchesCity(String city) {
        String cityName = "";
        String description = "";
        if (cities != null) {
            String lowerName;
            String lowerCity = city.toLowerCase();
            for (FilterItem item : cities) {
                lowerName = item.name.toLowerCase();
                if (lowerCity.equals(lowerName) || lowerCity.equals(item.description.toLowerCase())) {
                    cityName = item.name;
                    description = item.description;
                }
            }
        }

        if (TextUtils.isEmpty(description) && TextUtils.isEmpty(cityName)) {
            Map<String, String> params = new HashMap<>();
            params.put("city", city);
            FlurryAgent.logEvent("city_not_match", params);
        }

        return ! TextUtils.isEmpty(cityName);
    }

    /**
     * Skipped when the activity is gone or the description is empty; a network name N gives the
     * event name "choose_city_N", and the city is logged in lower case.
     */
    private void logChooseCity(String description) {
        if (isActivityGone()) {
            return;
        }
        if (TextUtils.isEmpty(description)) {
            return;
        }
        String connectName = ConnectionPolicy.getInstance().getNetworkName(activityRef.get());
        String eventName = "choose_city_" + connectName;
        Map<String, String> params = new HashMap<>();
        params.put("city", description.toLowerCase());
        FlurryAgent.logEvent(eventName, params);
    }

    private void logLocatedCity(String description) {
        Map<String, String> params = new HashMap<>();
        params.put("city", description);
        FlurryAgent.logEvent("located_city", params);

        Analytics.trackLocatedCity(description);
    }

    /**
     * Static with a weak presenter reference so a pending locator callback does not keep the
     * presenter alive.
     */
    public static class LocatedCallback implements LocationHelper.LocationCallback {
        WeakReference<LocationPresenter> presenterRef;
        boolean autoLocate;
        public LocatedCallback(LocationPresenter presenter, boolean autoLocate) {
            presenterRef = new WeakReference<LocationPresenter>(presenter);
            this.autoLocate = autoLocate;
        }

        @Override
        public void onLocated(FilterItem cityItem) {
            LocationPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }

            // A missing city or empty name falls back to the IP lookup with the same autoLocate;
            // results after the presenter is collected are dropped.
            if (cityItem == null || TextUtils.isEmpty(cityItem.name)) {
                presenter.locateByIp(autoLocate);
            } else {
                presenter.onCityLocated(cityItem, autoLocate);
            }
        }
    }
}
