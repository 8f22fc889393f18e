/*
 * Drives SelectCityActivity under Robolectric against the stub news server, whose address is put
 * into ApiConfig before each activity is set up. Both tests first poll with await until the main
 * city list has rows, because the list arrives off the main thread. await idles the main looper
 * between sleeps so that posted results are delivered. One test filters through the search box,
 * taps the single match and checks the city saved in CityPreference. The other touches the
 * alphabet sidebar and checks which city the list scrolls to the top.
 */
package com.belvalin.mvp.ui.localnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvalin.config.CityPreference;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The city chooser lists the server's cities; typing filters them, and a tapped city is kept. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    interface Done {
        boolean done();
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each round, so a condition
     * gets about five seconds to hold. If it still does not hold, the test fails with "no answer".
     */
    private static void await(Done done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no answer", done.done());
    }

    /**
     * Sends a down and then an up with the same timestamp to the view's parent, not to the view,
     * so the parent's own touch handling, such as a RecyclerView item listener, sees a tap. The
     * point is 10 px in and half the view's height down in the parent's coordinates. That lands
     * inside the view when the view sits at the parent's top, as the first child does.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 10, view.getHeight() / 2f, 0);
            ((View) view.getParent()).dispatchTouchEvent(e);
        }
    }

    @Test
    public void typedCityIsChosenAndKept() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        final SelectCityActivity activity = Robolectric.setupActivity(SelectCityActivity.class);
        final RecyclerView cities = (RecyclerView) activity.findViewById(R.id.location_recycler_view);
        await(new Done() {
            public boolean done() {
                return cities.getAdapter().getItemCount() > 0;
            }
        });
        // Locating runs once the list is shown; its located city would otherwise race the tap.
        final View locateButton = activity.findViewById(R.id.choose_location_btn);
        await(new Done() {
            public boolean done() {
                return locateButton.getVisibility() == View.VISIBLE;
            }
        });

        final RecyclerView filtered = (RecyclerView) activity.findViewById(R.id.location_filter_recycler);
        // text that matches no city after text that matched one lists none
        ((EditText) activity.findViewById(R.id.et_search)).setText("bomb");
        ((EditText) activity.findViewById(R.id.et_search)).setText("bombx");
        // No looper idle comes before this check, so the empty result must already be in place
        // straight after the text changes. The single-match case below idles before it counts.
        assertEquals(0, filtered.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.et_search)).setText("bomb");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, filtered.getAdapter().getItemCount());
        // The tap goes to the first filtered row. The test then waits for isFinishing before
        // reading the preference, so the saved choice is only checked after the activity has begun
        // to close.
        tap(filtered.getChildAt(0));
        await(new Done() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        assertEquals("Mumbai", CityPreference.getInstance().getCityName());
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void aSidebarLetterScrollsToItsFirstCity() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        SelectCityActivity activity = Robolectric.setupActivity(SelectCityActivity.class);
        final RecyclerView cities = (RecyclerView) activity.findViewById(R.id.location_recycler_view);
        await(new Done() {
            public boolean done() {
                return cities.getAdapter().getItemCount() > 0;
            }
        });
        View bar = activity.findViewById(R.id.location_sidebar);
        // Treats the sidebar as 26 equal letter bands and aims at the middle of M's band. 'M' -
        // 'A' is 12, so for a bar 520 px tall, y = 520 * 12.5 / 26 = 250.
        float y = bar.getHeight() * ("M".charAt(0) - 'A' + 0.5f) / 26;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the row at the first visible position after the touch. Mumbai on top means the
        // letter jumped to its first city.
        View top = cities.getLayoutManager().findViewByPosition(
                ((LinearLayoutManager) cities.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Mumbai", ((TextView) top.findViewById(R.id.item_city_tv)).getText().toString());
    }
}
