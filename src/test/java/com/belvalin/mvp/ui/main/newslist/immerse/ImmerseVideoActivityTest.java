/*
 * Opens ImmerseVideoActivity with a NewsItem under "news", built as a youtube_video of item type
 * 39 whose sourceJson points an mp4 at the stub server. The first test only waits for the recycler
 * to hold at least four rows. The second hands two more clips straight to ImmerseVideosFragment
 * and follows the shared VideoPreloadManager: a1 plays, a2 plays after 11 s of fake time, and a
 * tap on a1's loading view plays a1 again. Each test ends with VideoAdapterHelper.reset to clear
 * shared player state.
 */
package com.belvalin.mvp.ui.main.newslist.immerse;

import static com.belvalin.push.PushDeliveryTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.beans.NewsItem;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImmerseVideoActivityTest {

    @Test
    public void theImmerseScreenShowsTheVideoThenItsRelatedVideos() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        NewsItem item = NewsItem.create();
        item.newsId = "n022";
        item.contentType = "youtube_video";
        item.itemType = 39;
        // The mp4 URL is on the stub server, so the clip is fetched from it.
        item.sourceJson = new JSONObject().put("mp4", base + "video/clip.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmerseVideoActivity.class).putExtra("news", item);
        ImmerseVideoActivity activity = Robolectric.buildActivity(ImmerseVideoActivity.class, intent).setup().get();
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.video_recycler)).getAdapter();
        // 200 rounds of 20 ms bound the wait at 4 s.
        for (int i = 0; i < 200 && adapter.getItemCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(adapter.getItemCount() >= 4); // header and footer, the item, then the related ones
        VideoAdapterHelper.reset();
    }

    /**
     * The id goes in a query string, so each clip has its own URL while all reach the same file.
     */
    private static NewsItem clip(String base, String id) throws Exception {
        NewsItem item = NewsItem.create();
        item.newsId = id;
        item.contentType = "youtube_video";
        item.itemType = 39;
        item.sourceJson = new JSONObject().put("mp4", base + "video/clip.mp4?" + id);
        return item;
    }

    private static boolean plays(String id) {
        VideoPreloadManager pool = VideoPreloadManager.getInstance();
        // Playing means state 3 and a current holder whose item has this id; the cast assumes that
        // holder is a BaseVideoViewHolder.
        return pool.getState() == 3 && id.equals(((BaseVideoViewHolder) pool.getCurrentHolder()).getNewsItem().newsId);
    }

    /** At its end a video gives way to the next one, which the list scrolls to and plays; a tap plays the ended one again. */
    @Test
    public void theImmerseScreenGoesOnToTheNextVideoAndReplaysATappedOne() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi is set before the activity is built, so it is in place from the start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmerseVideoActivity.class).putExtra("news", clip(base, "a1"));
        ImmerseVideoActivity activity = Robolectric.buildActivity(ImmerseVideoActivity.class, intent).setup().get();
        ((ImmerseVideosFragment) activity.getFragmentManager().findFragmentById(R.id.immerse_video_root_layout))
                .showRelatedVideos(new ArrayList<>(Arrays.asList(clip(base, "a2"), clip(base, "a3"))));
        // 400 ms of fake time lets delayed work fire after the related clips are added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> plays("a1"));
        // Eleven seconds of fake time run a1 past its end, and the manager then moves on to a2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> plays("a2"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_recycler);
        // Adapter position 1 holds a1; tapping its loading view plays it again.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_loading_view).performClick();
        await(() -> plays("a1"));
        VideoAdapterHelper.reset();
    }
}
