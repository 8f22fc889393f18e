package com.belvalin.mvp.ui.main.newslist.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.beans.NewsItem;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video bottom tab lists the server's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    @Test
    public void theVideoTabListsTheServersVideos() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VideoBottomTabFragment tab = new VideoBottomTabFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        for (int i = 0; i < 200 && (tab.getAdapter().getDataSet().isEmpty()
                || ((NewsItem) tab.getAdapter().getItem(0)).itemType == 23); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(tab.getAdapter().getDataSet().size() > 1);
        for (Object o : tab.getAdapter().getDataSet()) {
            NewsItem item = (NewsItem) o;
            assertTrue(item.isVideoType() || item.isTopicType() || item.itemType == 15);
        }
        VideoAdapterHelper.reset();
    }
}
