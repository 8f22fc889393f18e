/*
 * Opens the media detail screen for source "m1", waits until its list fragment holds loaded items,
 * then posts a follow event for another source "m2" on the default EventBus. Every listed item
 * must then still be unselected, belong to m1 and report "media" as its news source.
 */
package com.belvalin.mvp.ui.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsMedia;
import com.belvalin.events.subscribe.SubscribeEvent;
import com.belvalin.mvp.ui.subscribe.fragments.MediaNewsListFragment;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import de.greenrobot.event.EventBus;

/** A followed source's screen lists that source's news from the server. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {

    @Test
    public void sourceScreenListsTheSourcesNews() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        NewsMedia media = new NewsMedia();
        media.id = "m1";
        media.name = "City Courier";
        // The source goes in under the "subscribe_bean" extra, the same key the Subscribe tab's
        // rows use when they open this screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MediaDetailActivity.class).putExtra("subscribe_bean", media);
        MediaDetailActivity activity = Robolectric.buildActivity(MediaDetailActivity.class, start).setup().get();
        MediaNewsListFragment list = (MediaNewsListFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        List<NewsItem> items = list.getAdapter().getDataSet();
        // Up to 500 rounds of 20 ms, about 10 s; the loop also waits for the placeholder to go, so
        // the items checked are the loaded ones.
        for (int i = 0; i < 500 && (items.isEmpty() || list.getAdapter().hasPlaceholder()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(!items.isEmpty());
        // following another source leaves this one's items unfollowed
        SubscribeEvent other = new SubscribeEvent();
        other.type = 1;
        other.mediaId = "m2";
        other.subscribed = true;
        EventBus.getDefault().post(other);
        for (NewsItem item : items) {
            assertFalse(item.selected);
            assertEquals("m1", item.mediaId);
            assertEquals("media", item.getNewsSource());
        }
    }
}
