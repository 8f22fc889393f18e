/*
 * Follows and unfollows source "m1" end to end: m1 is first unfollowed through the API, the
 * Subscribe tab is hosted in a bare activity, and m1's follow button is toggled on a freshly built
 * add-source screen while the tab's adapter is watched for m1 to appear or go. In between, m1's
 * tab row is bound by hand and clicked to check the screen it opens. The tab is never reloaded
 * here, so it has to pick up the server's change by itself.
 */
package com.belvalin.mvp.ui.subscribe.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ToggleButton;

import com.belvalin.beans.NewsMedia;
import com.belvalin.callback.ActionCallback;
import com.belvalin.mvp.ui.main.newslist.fragments.SubscribeFragment;
import com.belvalin.mvp.ui.subscribe.AddSourceActivity;
import com.belvalin.mvp.ui.subscribe.MediaDetailActivity;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.res.AppResources;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Following a source on the add-source screen shows it in the Subscribe tab, whose row opens it; unfollowing removes it. */
@RunWith(RobolectricTestRunner.class)
public class FollowSourceTest {

    /** Runs the main looper until done holds, at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 20 ms; the final assertion calls done once more, so a condition met
        // after the last round still passes.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    static boolean followed(SubscribeFragment tab) {
        // Each element is cast to NewsMedia, so anything else in the data set throws
        // ClassCastException.
        for (Object m : tab.mediaAdapter.getDataSet()) {
            if ("m1".equals(((NewsMedia) m).id)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the follow toggle of the first row (m1) on a new add-source screen, then leaves it. */
    static void toggleFirstRow() throws Exception {
        // A new screen on each call, so its rows are loaded with the server's current follow
        // state.
        ActivityController<AddSourceActivity> add = Robolectric.buildActivity(AddSourceActivity.class).setup();
        MediaListFragment list = (MediaListFragment) add.get().getSupportFragmentManager().getFragments().get(0);
        await(() -> list.recyclerView.findViewById(AppResources.IdRes.media_subcribe_btn) != null);
        // Clearing toasts first means the wait below ends only on a toast raised after this click,
        // not on one left from an earlier call.
        ShadowToast.reset();
        ((ToggleButton) list.recyclerView.findViewById(AppResources.IdRes.media_subcribe_btn)).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        add.pause().stop().destroy();
    }

    @Test
    public void followAndUnfollowFromTheAddSourceScreen() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        // A one-element array, because the lambda may only capture effectively final locals.
        boolean[] unfollowed = new boolean[1];
        // Makes m1 start unfollowed whatever earlier runs left on the server; only the arrival of
        // an answer is awaited, not its outcome.
        ApiFactory.getApi().unSubscribe("m1", (ActionCallback) (r, d) -> unfollowed[0] = true);
        await(() -> unfollowed[0]);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SubscribeFragment tab = SubscribeFragment.newInstance();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        toggleFirstRow();
        await(() -> followed(tab));

        // Its row in the tab opens the source's own screen.
        int at = 0;
        // Finds m1's position; followed(tab) has just held, so the loop stops before running off
        // the list.
        while (!"m1".equals(((NewsMedia) tab.mediaAdapter.getDataSet().get(at)).id)) {
            at++;
        }
        // The row is created and bound directly, with a FrameLayout as parent, instead of through
        // the RecyclerView's layout pass.
        RecyclerView.ViewHolder row = tab.mediaAdapter.onCreateViewHolder(new FrameLayout(host), tab.mediaAdapter.getItemViewType(at));
        tab.mediaAdapter.onBindViewHolder(row, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m1", ((NewsMedia) open.getSerializableExtra("subscribe_bean")).id);

        toggleFirstRow();
        await(() -> !followed(tab));
    }
}
