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
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.localnews.SelectCityActivity;
import com.belvalin.mvp.ui.localnews.presenter.LocationPresenterTest;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;
import com.simple.database.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** The local tab locates the city, shows its news and weather, and follows a city chosen in the chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationPresenterTest.FixedGeocoder.class)
public class LocalNewsFragmentTest {

    interface Done {
        boolean done();
    }

    private static void await(Done done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.done(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(40);
        }
        assertTrue("no answer", done.done());
    }

    private static void touch(View view, float y, int... actions) {
        long t = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0));
        }
    }

    /** The city's news and the weather header, once both arrived. */
    private static void awaitCity(final LocalNewsFragment tab, final String newsWord, final String temperature)
            throws InterruptedException {
        await(new Done() {
            public boolean done() {
                TextView now = (TextView) tab.getView().findViewById(R.id.tv_weather_temp_now);
                return tab.getAdapter().getDataSet().size() > 0
                        && ((NewsItem) tab.getAdapter().getDataSet().get(0)).title.contains(newsWord)
                        && now != null && now.isShown() && now.getText().toString().startsWith(temperature);
            }
        });
    }

    @Test
    public void locatedCityThenATypedCity() throws Exception {
        Database.init(RuntimeEnvironment.getApplication());
        ApiConfig.setBaseUrl(NewsServer.start());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setLatitude(19.1);
        address.setLongitude(72.9);
        LocationPresenterTest.FixedGeocoder.addresses = Collections.singletonList(address);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LocalNewsFragment tab = new LocalNewsFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final View picker = tab.getView().findViewById(R.id.choose_location_container);
        // The picker locates the user once the city list is in; the system then reports a fix.
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.1);
        fix.setLongitude(72.9);
        fix.setTime(System.currentTimeMillis());
        final LocationManager manager = lm;
        await(new Done() {
            public boolean done() {
                shadowOf(manager).simulateLocation(fix);
                View located = tab.getView().findViewById(R.id.choose_location_btn);
                return picker.isShown() && located != null && located.isShown() && located.isClickable();
            }
        });
        assertTrue(((TextView) tab.getView().findViewById(R.id.location_header_tip)).getText().toString().endsWith("Mumbai"));
        tab.getView().findViewById(R.id.choose_location_btn).performClick();
        awaitCity(tab, "Mumbai", "29");
        assertEquals(View.GONE, picker.getVisibility());

        // The header opens the chooser; the city typed there (by its other name) is taken.
        tab.getView().findViewById(R.id.rl_header_location_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SelectCityActivity chooser = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        final RecyclerView cities = (RecyclerView) chooser.findViewById(R.id.location_recycler_view);
        await(new Done() {
            public boolean done() {
                return cities.getAdapter().getItemCount() > 3;
            }
        });
        ((EditText) chooser.findViewById(R.id.et_search)).setText("dilli");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView filtered = (RecyclerView) chooser.findViewById(R.id.location_filter_recycler);
        View delhi = filtered.getChildAt(0);
        assertEquals("Delhi", ((TextView) delhi.findViewById(R.id.item_city_tv)).getText().toString());
        touch(filtered, delhi.getTop() + delhi.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        awaitCity(tab, "Delhi", "19");
    }
}
