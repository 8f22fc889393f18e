package com.belvalin.mvp.ui.main.newslist.fragments;

import static org.junit.Assert.assertSame;

import android.support.v7.app.AppCompatActivity;

import com.belvalin.AppConfig;
import com.belvalin.beans.NewsMedia;
import com.belvalin.core.events.MediaFollowEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class MediaFollowDeliveryTest {

    @Test
    public void followedMediaPostedOnTheBusJoinsTheFollowingList() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SubscribeFragment fragment = SubscribeFragment.newInstance();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        NewsMedia media = new NewsMedia();
        media.id = "m1";
        media.name = "Daily";
        EventBus.getDefault().post(new MediaFollowEvent(2, media));
        ShadowLooper.idleMainLooper();

        assertSame(media, fragment.mediaAdapter.getDataSet().get(0));
    }
}
