/*
 * Checks that a MediaFollowEvent posted on the default EventBus puts its NewsMedia at the head of
 * SubscribeFragment's media adapter. The fragment sits in a plain AppCompatActivity over the stub
 * server. The test first waits until no placeholder item is left, so the first load finishes
 * before the event.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import static org.junit.Assert.assertSame;

import android.support.v7.app.AppCompatActivity;

import com.belvalin.beans.NewsMedia;
import com.belvalin.core.events.MediaFollowEvent;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MediaFollowDeliveryTest {

    @Test
    public void followedMediaPostedOnTheBusJoinsTheFollowingList() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SubscribeFragment fragment = SubscribeFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The first load (placeholders until the server answers) ends before the event.
        for (int i = 0; i < 500 && fragment.mediaAdapter.hasPlaceholderItem(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        NewsMedia media = new NewsMedia();
        media.id = "m1";
        media.name = "Daily";
        // Posted with code 2; idling the main looper delivers it to the fragment.
        EventBus.getDefault().post(new MediaFollowEvent(2, media));
        ShadowLooper.idleMainLooper();

        // assertSame requires the posted instance itself at index 0, not an equal copy.
        assertSame(media, fragment.mediaAdapter.getDataSet().get(0));
    }
}
