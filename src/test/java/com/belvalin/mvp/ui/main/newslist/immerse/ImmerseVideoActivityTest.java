package com.belvalin.mvp.ui.main.newslist.immerse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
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
        item.sourceJson = new JSONObject().put("mp4", base + "video/clip.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImmerseVideoActivity.class).putExtra("news", item);
        ImmerseVideoActivity activity = Robolectric.buildActivity(ImmerseVideoActivity.class, intent).setup().get();
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.video_recycler)).getAdapter();
        for (int i = 0; i < 200 && adapter.getItemCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(adapter.getItemCount() >= 4); // header and footer, the item, then the related ones
        VideoAdapterHelper.reset();
    }
}
