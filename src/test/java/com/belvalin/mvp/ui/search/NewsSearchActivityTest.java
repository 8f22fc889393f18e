package com.belvalin.mvp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belvalin.beans.NewsItem;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Searching for a word lists the server's news that hold it. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityTest {

    @Test
    public void searchListsMatchingNews() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class)
                .putExtra("key_word", "mumbai");
        NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        NewsSearchActivity.SearchFragment results = (NewsSearchActivity.SearchFragment) activity.createFragment();
        for (int i = 0; i < 100 && results.getAdapter().getDataSet().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<?> items = results.getAdapter().getDataSet();
        assertEquals(2, items.size());
        for (Object item : items) {
            assertTrue(((NewsItem) item).title, ((NewsItem) item).title.toLowerCase().contains("mumbai"));
        }
    }
}
