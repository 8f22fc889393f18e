/*
 * Drives LocalNewsFragment through location and city choice. setUp supplies a shadowed Geocoder
 * fixed to one address, a granted fine-location permission and an enabled GPS provider. await
 * polls a Done condition while advancing fake time. awaitLocated keeps feeding the fix until the
 * picker names the located city, and awaitCity waits until the news and the weather header match a
 * city. chooseTyped goes through SelectCityActivity by typing a name and touching the filtered
 * row. The first test follows a located city and then typed ones; the second starts with a failing
 * city list and goes through the location-settings screen.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.localnews.SelectCityActivity;
import com.belvalin.mvp.ui.localnews.presenter.LocationPresenterTest;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;
import com.simple.database.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** The local tab locates the city, shows its news and weather, and follows a city chosen in the chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPresenterTest.FixedGeocoder.class)
public class LocalNewsFragmentTest {

    /**
     * Condition polled by await; an implementation may also act on each round, as awaitLocated
     * does.
     */
    interface Done {
        boolean done();
    }

    /**
     * Its shadow reports fixes and switches providers on and off.
     */
    private LocationManager manager;
    /**
     * One GPS fix at the geocoder address's coordinates, reused for every simulated report.
     */
    private final Location fix = new Location(LocationManager.GPS_PROVIDER);

    private static void await(Done done) throws InterruptedException {
        // Each round advances fake time 10 ms and sleeps 40 ms, so 300 rounds allow about 12 s of
        // real time.
        for (int i = 0; i < 300 && !done.done(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(40);
        }
        // Fails with "no answer" if the condition is still false after the last round.
        assertTrue("no answer", done.done());
    }

    private static void touch(View view, float y, int... actions) {
        // One timestamp for every event, so they read as one gesture.
        long t = SystemClock.uptimeMillis();
        for (int action : actions) {
            // x is fixed at 5, so the touch lands near the left edge at the height the caller
            // picks.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
        }
    }

    /** The city's news and the weather header, once both arrived. */
    private static void awaitCity(final LocalNewsFragment tab, final String newsWord, final String temperature)
            throws InterruptedException {
        await(new Done() {
            public boolean done() {
                // Looked up each round because the header may not exist yet; null counts as not
                // done.
                TextView now = (TextView) tab.getView().findViewById(R.id.tv_weather_temp_now);
                // All of these must hold: a first row whose title contains newsWord, and a shown
                // temperature starting with the given text, e.g. "29" for Mumbai.
                return tab.getAdapter().getDataSet().size() > 0
                        && ((NewsItem) tab.getAdapter().getDataSet().get(0)).title.contains(newsWord)
                        && now != null && now.isShown() && now.getText().toString().startsWith(temperature);
            }
        });
    }

    /** The picker's tip, "" before the picker is there. */
    private static String tip(View root) {
        TextView tip = (TextView) root.findViewById(R.id.location_header_tip);
        // The null check keeps the poll working before the picker exists.
        return tip == null ? "" : tip.getText().toString();
    }

    /** The system reports the fix until the picker shows the located city, then no more. */
    private void awaitLocated(final View root) throws InterruptedException {
        await(new Done() {
            public boolean done() {
                View located = root.findViewById(R.id.choose_location_btn);
                // The button must also be shown and clickable, so a tip naming Mumbai before the
                // button is ready is not enough.
                if (tip(root).endsWith("Mumbai") && located.isShown() && located.isClickable()) {
                    return true;
                }
                // Each failed poll sends another fix, which the next idle in await delivers; once
                // done, no more are sent.
                shadowOf(manager).simulateLocation(fix);
                return false;
            }
        });
    }

    /** The header opens the chooser; the city typed there (by its other name) is taken. */
    private static void chooseTyped(Activity activity, LocalNewsFragment tab, String typed, String city)
            throws InterruptedException {
        // Robolectric records the started intent without launching it, so the test builds
        // SelectCityActivity from that intent itself.
        tab.getView().findViewById(R.id.rl_header_location_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SelectCityActivity chooser = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        final RecyclerView cities = (RecyclerView) chooser.findViewById(R.id.location_recycler_view);
        await(new Done() {
            public boolean done() {
                // Waits for more than three rows, the same bound the second test uses for a loaded
                // city list.
                return cities.getAdapter().getItemCount() > 3;
            }
        });
        ((EditText) chooser.findViewById(R.id.et_search)).setText(typed);
        // Idling lets the text change fill the filter list before its first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filtered = (RecyclerView) chooser.findViewById(R.id.location_filter_recycler);
        View row = filtered.getChildAt(0);
        // The typed other name must resolve to the listed city, e.g. "dilli" to Delhi.
        assertEquals(city, ((TextView) row.findViewById(R.id.item_city_tv)).getText().toString());
        // DOWN then UP at the row's vertical centre, in the filter list's coordinates, acts as a
        // tap on that row.
        touch(filtered, row.getTop() + row.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    @Before
    public void setUp() throws Exception {
        Database.init(RuntimeEnvironment.getApplication());
        ApiConfig.setBaseUrl(NewsServer.start());
        // Permission and an enabled GPS provider let the locator's checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setLatitude(19.1);
        address.setLongitude(72.9);
        // The shadow Geocoder answers every lookup with this single address.
        LocationPresenterTest.FixedGeocoder.addresses = Collections.singletonList(address);
        fix.setLatitude(19.1);
        fix.setLongitude(72.9);
        fix.setTime(System.currentTimeMillis());
    }

    @Test
    public void locatedCityThenATypedCity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LocalNewsFragment tab = new LocalNewsFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final View picker = tab.getView().findViewById(R.id.choose_location_container);
        // The picker locates the user once the city list is in.
        awaitLocated(picker);
        // Tapping the located-city button takes Mumbai; the picker is then gone.
        tab.getView().findViewById(R.id.choose_location_btn).performClick();
        // The stub serves 29 for Mumbai and 19 for Delhi.
        awaitCity(tab, "Mumbai", "29");
        assertEquals(View.GONE, picker.getVisibility());
        // The header names the condition the server sends ("clear").
        assertEquals("Clear", ((TextView) tab.getView().findViewById(R.id.tv_weather_primary)).getText().toString());

        chooseTyped(activity, tab, "dilli", "Delhi");
        awaitCity(tab, "Delhi", "19");
        // A city chosen again shows its news again.
        chooseTyped(activity, tab, "bombay", "Mumbai");
        awaitCity(tab, "Mumbai", "29");
    }

    @Test
    public void theLocationSettingsAnswerReachesTheLocalTab() throws Exception {
        // The city list fails at first, so the picker waits for its tip to be tapped.
        ApiConfig.setBaseUrl(NewsServer.start() + "gone/");
        // With requests going under "gone/", the local category screen gets no city list and shows
        // its no-city tip.
        Intent local = new Intent(RuntimeEnvironment.getApplication(), CategoryNewsActivity.class).putExtra("category", "local");
        Activity activity = Robolectric.buildActivity(CategoryNewsActivity.class, local).setup().get();
        final View root = activity.getWindow().getDecorView();
        await(new Done() {
            public boolean done() {
                View noCity = root.findViewById(R.id.no_city_tips_tv);
                return noCity != null && noCity.isShown();
            }
        });
        // The real base URL is back before the tap, so the retried city list loads.
        ApiConfig.setBaseUrl(NewsServer.start());
        root.findViewById(R.id.no_city_tips_tv).performClick();
        // Location goes off just after the picker, given the list, has checked it (tasks run one
        // at a time), so its locator finds the settings unmet and opens them.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        RecyclerView cities = (RecyclerView) root.findViewById(R.id.location_recycler_view);
        // Runs one task at a time until the list has more than three rows, so the providers go off
        // right after the list arrives and before later queued work; idle rounds sleep so
        // background answers can post.
        for (int i = 0; i < 500 && cities.getAdapter().getItemCount() <= 3; i++) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Idling lets the locator find both providers off and start the settings screen for a
        // result.
        looper.idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // There the user turns location on.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // RESULT_OK for that same intent goes back to the category screen, which passes it on to
        // the local tab.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        // GPS is on again, so the fixes awaitLocated sends are taken up.
        awaitLocated(root);
    }
}
