/*
 * Exercises LocationPresenter attached to a bare Activity with a recording LocalNewsView, against
 * the stub news server and a freshly initialised Database. The tests steer how the presenter finds
 * a city. One path is a GPS fix resolved through the shadowed Geocoder. The other is the server's
 * IP lookup, used when location is off, no fix comes before the locator's timeout, or the settings
 * dialog is refused; it yields a city only once fetchCities has filled the list. Results arrive
 * asynchronously, so each test waits with await on a field of the recording view. Further tests
 * cover the city list read first from the server and then from the database, and the weather
 * cache.
 */
package com.belvalin.mvp.ui.localnews.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belvalin.beans.FilterItem;
import com.belvalin.beans.Weather;
import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.config.CityPreference;
import com.belvalin.mvp.ui.localnews.view.LocalNewsView;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;
import com.simple.database.Database;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/** Locating the user, the city list, the city upload and the weather cache of the local tab. */
@RunWith(RobolectricTestRunner.class)
public class LocationPresenterTest {

    /** Records what the presenter shows. */
    static class View implements LocalNewsView {
        /**
         * Holds one entry per showCities call, kept in step with fromNetwork by index, so a test
         * can pick out the list that came from the server or the one that came from the database.
         */
        List<List<FilterItem>> cities = new ArrayList<>();
        List<Boolean> fromNetwork = new ArrayList<>();
        FilterItem city;
        Weather weather;
        String latLng;
        /**
         * Boxed so that null means no upload result has arrived yet; the upload await tests it
         * against null.
         */
        Boolean uploaded;
        boolean failed;

        public void showCities(boolean requestFromNetwork, List<FilterItem> list) {
            fromNetwork.add(requestFromNetwork);
            cities.add(list);
        }

        public void showLatLng(String latLng) {
            this.latLng = latLng;
        }

        public void showWeather(Weather weather) {
            this.weather = weather;
        }

        public void showCity(FilterItem cityItem) {
            city = cityItem;
        }

        public void showUploadResult(boolean success) {
            uploaded = success;
        }

        public void showLocateFailed() {
            failed = true;
        }
    }

    /** Collects the local-news results posted on the bus. */
    public static class Events {
        List<ActivityResultEvent> got = new ArrayList<>();

        public void onEvent(ActivityResultEvent event) {
            got.add(event);
        }
    }

    /** Robolectric's Geocoder answers per instance, and the code makes its own. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static because the presenter builds its own Geocoder instances, so every shadowed
         * instance returns this one list.
         */
        public static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    interface Done {
        boolean done();
    }

    /**
     * Same polling as the activity test but finer: up to 500 rounds of idle plus 20 ms, about ten
     * seconds, ending in a failed assertion.
     */
    static void await(Done done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", done.done());
    }

    private Activity activity;
    private LocationPresenter presenter;
    private final View view = new View();

    @Before
    public void setUp() throws Exception {
        // The database and the stub server address are set before the presenter is made, so its
        // city list and weather cache have a store and its requests reach the stub.
        Database.init(RuntimeEnvironment.getApplication());
        ApiConfig.setBaseUrl(NewsServer.start());
        // A plain Activity is enough to host the presenter; setup() takes it through resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new LocationPresenter();
        presenter.attach(activity, view);
    }

    @After
    public void tearDown() {
        presenter.detach();
    }

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * With both providers off the presenter cannot get a fix, and the tests below expect it to go
     * to the IP lookup.
     */
    private void locationOff() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** The server's city list, which an IP city must be in. */
    private void loadCities() throws InterruptedException {
        // The wait ends only on a showCities call flagged as from the network; a call sourced from
        // the database alone would not end it.
        presenter.fetchCities(activity);
        await(new Done() {
            public boolean done() {
                return view.fromNetwork.contains(true);
            }
        });
    }

    /** Location is on and allowed, and the city list is in; the locator then waits for a fix. */
    private void locateWithTheListAndNoFix() throws InterruptedException {
        // Fine location is granted and GPS is on, but no location is ever simulated, so the
        // locator can end only by its timeout or by an activity result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        loadCities();
        presenter.startLocating(activity, true);
        // Idling runs what startLocating posted, so the locator is registered before a test moves
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitCity() throws InterruptedException {
        await(new Done() {
            public boolean done() {
                return view.city != null;
            }
        });
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void locatesTheCityOfTheSystemLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setLatitude(19.1);
        address.setLongitude(72.9);
        // Every Geocoder answers with this one address at the fix's own coordinates, which the
        // test expects the presenter to match to Mumbai in the stub server's data.
        FixedGeocoder.addresses = Collections.singletonList(address);

        presenter.startLocating(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.1);
        fix.setLongitude(72.9);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated only after startLocating has run, so the listener the presenter
        // registered receives it.
        shadowOf(locationManager()).simulateLocation(fix);
        awaitCity();
        assertEquals("Mumbai", view.city.name);
    }

    @Test
    public void withoutALocationTheIpCityCountsOnlyWhenItIsInTheCityList() throws Exception {
        locationOff();
        Events events = new Events();
        EventBus.getDefault().register(events);

        // No city list yet: the lookup fails, and the card is told so (type 2, result 2).
        presenter.startLocating(activity, false);
        await(new Done() {
            public boolean done() {
                return view.failed;
            }
        });
        assertEquals(2, events.got.get(0).type);
        assertEquals(2, events.got.get(0).result);

        // With the list, the IP city (Delhi) is kept and uploaded.
        loadCities();
        // setAutoLocated returns the presenter, so the call chains. With it set and the list
        // loaded, the IP city is uploaded and reported through showUploadResult instead of the
        // lookup failing.
        presenter.setAutoLocated(true).startLocating(activity, false);
        await(new Done() {
            public boolean done() {
                return view.uploaded != null;
            }
        });
        assertTrue(view.uploaded);
        assertEquals("Delhi", CityPreference.getInstance().getSelectedCity());
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void withoutALocationTheIpCityIsShownWhenThePickerLocates() throws Exception {
        locationOff();
        loadCities();
        presenter.startLocating(activity, true);
        awaitCity();
        assertEquals("Delhi", view.city.name);
    }

    @Test
    public void aFailedIpLookupEndsInTheRetry() throws Exception {
        locationOff();
        loadCities();
        // The lookup's address answers with an error.
        ApiConfig.setBaseUrl(NewsServer.start() + "gone/");
        presenter.startLocating(activity, true);
        await(new Done() {
            public boolean done() {
                return view.failed;
            }
        });
    }

    @Test
    public void noFixBeforeTheLocatorsTimeoutFallsBackToTheIpCity() throws Exception {
        locateWithTheListAndNoFix();
        // Forty seconds of main-looper time passes the locator's timeout without any fix, after
        // which the test expects the fallback to the IP city.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        awaitCity();
        assertEquals("Delhi", view.city.name);
        // Retry runs the locator again, to its timeout too
        view.city = null;
        presenter.startLocating(activity, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        awaitCity();
    }

    @Test
    public void afterNoFixAndAFailedIpLookupRetryLocatesAgain() throws Exception {
        locateWithTheListAndNoFix();
        // The lookup address is broken only after locating has started, so the fallback after the
        // timeout fails and the view is told it failed.
        ApiConfig.setBaseUrl(NewsServer.start() + "gone/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        await(new Done() {
            public boolean done() {
                return view.failed;
            }
        });
        // The working address is restored before the retry, so this second round can end in a
        // city, which shows the retry locates again instead of staying failed.
        ApiConfig.setBaseUrl(NewsServer.start());
        presenter.startLocating(activity, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        awaitCity();
    }

    @Test
    public void aRefusedLocationSettingFallsBackToTheIpCity() throws Exception {
        locateWithTheListAndNoFix();
        // The settings dialog's answer, as SelectCityActivity re-posts it.
        EventBus.getDefault().post(new ActivityResultEvent(1, Activity.RESULT_CANCELED, null));
        awaitCity();
        assertEquals("Delhi", view.city.name);
    }

    @Test
    public void theCityListComesFromTheServerAndLaterFromTheLocalDatabase() throws Exception {
        loadCities();
        // Both lists are appended together, so the server-sourced list sits at the index of the
        // first true flag.
        List<FilterItem> server = view.cities.get(view.fromNetwork.indexOf(true));
        assertEquals("B", server.get(0).key);
        // The pause comes before a second presenter reads the list back, so the stored copy is
        // expected to be in place by then.
        Thread.sleep(500);

        View later = new View();
        // A second presenter with its own recording view shows what a later start sees.
        LocationPresenter second = new LocationPresenter();
        second.attach(activity, later);
        second.fetchCities(activity);
        final View v = later;
        await(new Done() {
            public boolean done() {
                return v.fromNetwork.contains(false);
            }
        });
        // The database copy must equal the server's list.
        assertEquals(server, later.cities.get(later.fromNetwork.indexOf(false)));
    }

    @Test
    public void theWeatherIsCachedAndACityWithoutCoordinatesIsLookedUp() throws Exception {
        Weather weather = new Weather();
        weather.updateTime = 1000L;
        weather.description = "Sunny";
        weather.cityName = "Mumbai";
        weather.temperature = 31;
        weather.maxTemperature = 34;
        weather.minTemperature = 26;
        // Saving and then reading the cache goes through the presenter alone, and the view
        // receives the cached weather through showWeather.
        presenter.saveWeather(weather);
        presenter.fetchWeatherFromCache();
        assertEquals("Sunny", view.weather.description);
        assertEquals(26, view.weather.minTemperature);
        assertEquals(34, view.weather.maxTemperature);

        // A city set by name only has no coordinates, so fetchWeather(true) has to look them up;
        // the view then gets latitude and longitude as one text joined by a dash, 19.08-72.88 for
        // Mumbai.
        CityPreference.getInstance().setCity("Mumbai");
        presenter.fetchWeather(true);
        await(new Done() {
            public boolean done() {
                return view.latLng != null;
            }
        });
        assertEquals("19.08-72.88", view.latLng);
    }
}
