/*
 * Tests VideoBottomTabFragment over the stub server, with Wi-Fi as the active network. loadTab
 * attaches the tab and waits until it has rows and the first is not of item type 23.
 * scrollToThePlayingRow scrolls 400 px and waits for the shared VideoPreloadManager to reach state
 * 3, which the tests take as n024 playing. VideoAdapterHelper.reset runs before loading and at the
 * end of each test, so shared player state does not carry between tests.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import static com.belvalin.push.PushDeliveryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.beans.NewsItem;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video bottom tab lists the server's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    /**
     * Set by loadTab and read by the tests after it returns.
     */
    private VideoBottomTabFragment tab;

    @Test
    public void theVideoTabListsTheServersVideos() throws Exception {
        loadTab();
        // More than one row, and each must be a video, a topic or item type 15.
        assertTrue(tab.getAdapter().getDataSet().size() > 1);
        for (Object o : tab.getAdapter().getDataSet()) {
            NewsItem item = (NewsItem) o;
            assertTrue(item.isVideoType() || item.isTopicType() || item.itemType == 15);
        }
        VideoAdapterHelper.reset();
    }

    /** A scroll that makes the mp4 row (n024) the active one plays it (onItemClick, NewsEvent2 4); the next active row stops it. */
    @Test
    public void theActiveRowPlaysWithoutATapAndStopsWhenAnotherTakesOver() throws Exception {
        VideoPreloadManager pool = scrollToThePlayingRow();
        BaseVideoViewHolder row = (BaseVideoViewHolder) pool.getCurrentHolder();
        assertEquals("n024", row.getNewsItem().newsId);
        // The player view sits in this row's container, so the shared player is attached to the
        // active row.
        assertEquals(row.itemView.findViewById(R.id.container), row.getPlayerView().getParent());
        tab.recyclerView.scrollBy(0, 400);
        // State is read right after scrollBy with no idle, so the stop happens during the scroll
        // itself.
        assertEquals(0, pool.getState());
        VideoAdapterHelper.reset();
    }

    /** On mobile data no row takes over, yet the playing row that is scrolled off the screen stops (its NewsEvent2 1). */
    @Test
    public void aPlayingRowScrolledOffTheScreenStops() throws Exception {
        VideoPreloadManager pool = scrollToThePlayingRow();
        ConnectivityManager cm = (ConnectivityManager) tab.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data is set only after playback began on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // 1500 px moves the playing row off the screen.
        tab.recyclerView.scrollBy(0, 1500);
        assertEquals(0, pool.getState());
        VideoAdapterHelper.reset();
    }

    /** Loads the tab and scrolls the mp4 row into the active place, where it plays. */
    private VideoPreloadManager scrollToThePlayingRow() throws Exception {
        VideoAdapterHelper.reset();
        loadTab();
        // 400 px brings n024 to the active place; the await then polls until the state reaches 3.
        tab.recyclerView.scrollBy(0, 400);
        // One shared instance, so its state spans tests until reset.
        VideoPreloadManager pool = VideoPreloadManager.getInstance();
        await(() -> pool.getState() == 3);
        return pool;
    }

    private void loadTab() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tab = new VideoBottomTabFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // 200 rounds of 50 ms bound the wait at 10 s; the loop continues while the list is empty
        // or its first row is of type 23.
        for (int i = 0; i < 200 && (tab.getAdapter().getDataSet().isEmpty()
                || ((NewsItem) tab.getAdapter().getItem(0)).itemType == 23); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
