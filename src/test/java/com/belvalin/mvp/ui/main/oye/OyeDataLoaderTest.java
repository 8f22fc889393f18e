/*
 * Calls OyeDataLoader.load for a trending_news card and a weather card against the stub server. It
 * collects each callback result by content type and runs the main looper until both have arrived,
 * then checks the item type and data each card got.
 */
package com.belvalin.mvp.ui.main.oye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.callback.NewsItemCallback;
import com.belvalin.config.CityPreference;
import com.belvalin.network.ActionResult;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The trending cards of a feed get their data from the server: a news banner and the weather. */
@RunWith(RobolectricTestRunner.class)
public class OyeDataLoaderTest {

    @Test
    public void trendingAndWeatherCardsArriveWithTheirData() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        CityPreference.getInstance().setCityName("Mumbai");
        // Keyed by content type, so a second result for the same type replaces the first.
        final Map<String, NewsItem> got = new HashMap<>();
        NewsItemCallback callback = new NewsItemCallback() {
            @Override
            public void onComplete(ActionResult result, NewsItem data) {
                got.put(data.contentType, data);
            }
        };
        OyeDataLoader loader = new OyeDataLoader();
        for (String type : new String[]{"trending_news", "weather"}) {
            NewsItem card = NewsItem.create();
            card.contentType = type;
            card.category = type;
            // Both loads start before any wait; the loop below polls up to 100 rounds of 50 ms
            // until two results are in.
            loader.load(card, 0, callback);
        }
        for (int i = 0; i < 100 && got.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        NewsItem trending = got.get("trending_news");
        // The trending card is expected as type 53 with four entries in its list extra.
        assertEquals(53, trending.itemType);
        assertEquals(4, ((List<?>) trending.getParcelableListExtra()).size());
        NewsItem weather = got.get("weather");
        // The weather card is expected as type 54, with the location set in CityPreference above.
        assertEquals(54, weather.itemType);
        assertEquals("Mumbai", ((Weather) weather.getParcelableExtra()).location);
    }
}
