/*
 * Attaches a GifNewsFragment for the "funny" category to a plain activity, with Wi-Fi set as the
 * active network, and follows the first VideoViewHolder among the attached rows. playing() counts
 * a hidden cover image as playback. The test waits for playback, advances fake time 11 s so it
 * stops, asks for it again through setGotoTopVisibility, then removes the list and checks that
 * AutoPlayManager has nothing pending. The qualifiers give a phone-sized screen to lay the rows
 * out on.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import static com.belvalin.push.PushDeliveryTest.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belvalin.adapters.vh.recycler.news.video.playback.VideoViewHolder;
import com.belvalin.mvp.ui.main.newslist.utils.AutoPlayManager;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The funny list on a phone's screen: its GIF row (below a joke and an image) plays, again after its end, and the list can be left. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class GifNewsFragmentTest {

    /**
     * Looks only at attached children, so a GIF row that is not laid out or is scrolled away gives
     * null.
     */
    private static VideoViewHolder gif(GifNewsFragment list) {
        RecyclerView rows = list.getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(i));
            if (row instanceof VideoViewHolder) {
                return (VideoViewHolder) row;
            }
        }
        return null;
    }

    private static boolean playing(GifNewsFragment list) {
        // gif is called twice; the null check guards the second call.
        return gif(list) != null && !gif(list).getVideoPlayer().coverImage.isShown();
    }

    @Test
    public void theGifOnScreenPlaysAgainAfterItsEndAndTheListCanBeLeft() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GifNewsFragment list = new GifNewsFragment();
        Bundle args = new Bundle();
        args.putString("category", "funny");
        list.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        await(() -> gif(list) != null);
        // idleFor advances fake time, firing delayed posts that a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> playing(list));
        // Eleven seconds of fake time take the player past the point where it stops, and the cover
        // shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(playing(list));
        list.setGotoTopVisibility(1); // the auto-play layout asks for the GIF on screen again
        await(() -> playing(list));
        activity.getFragmentManager().beginTransaction().remove(list).commitNow();
        // commitNow removes the fragment at once, so this reads the state right after it is gone.
        assertFalse(AutoPlayManager.hasPending());
    }
}
