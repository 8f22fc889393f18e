/*
 * Robolectric tests for the Facebook native ad loader. The first test drives load directly and
 * checks either the ad rows it reports or the failure hook. The second opens the gallery browser
 * against the local news server and waits for an ad row at the end of the related list.
 * NativeAdsManager exposes a static load-error switch, which the tearDown resets so that a forced
 * error does not leak into later tests.
 */
package com.belvalin.ad.loader.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.belvalin.push.PushDeliveryTest.await;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvalin.AppConfig;
import com.belvalin.ad.listener.NativeAdListener;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.ad.model.AdInfo;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.gallery.GalleryAdapter;
import com.belvalin.mvp.ui.gallery.GalleryBrowserActivity;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.news.NewsJsonParser;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBAdLoaderTest {

    @After
    public void tearDown() {
        NativeAdsManager.setLoadError(null);
    }

    @Test
    public void loadGivesOneMediaAdRowAndAFailureGivesNone() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        AdInfo info = new AdInfo();
        info.placementId = "fb_feed";
        // A count of 1, so one successful load is expected to report exactly one ad row.
        info.count = 1;
        final List<NewsItem> ads = new ArrayList<>();
        final boolean[] failed = {false};
        // An anonymous subclass overrides notifyAdFailed to record failure in a final array cell
        // that the override can write.
        FBAdLoader loader = new FBAdLoader(info) {
            @Override
            protected void notifyAdFailed() {
                failed[0] = true;
            }
        };
        loader.setAdListener(new NativeAdListener() {
            public void onLoadNativeAd(NewsItem ad, BaseAdLoader adLoader) {
                ads.add(ad);
            }
        });

        loader.load();
        // Drains queued main-looper work so results delivered there are visible to the assertions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ads.size());
        // The loader reports its media ad row as item type 16. The row carries the NativeAd as
        // payload and the same AdInfo instance as adData.
        assertEquals(16, ads.get(0).itemType);
        assertEquals("Stand-in ad", ads.get(0).adItem.title);
        assertTrue(ads.get(0).adItem.payload instanceof NativeAd);
        assertSame(info, ads.get(0).adItem.adData);

        // Forces the next load to fail. The failure hook fires and no row is added, so the list
        // stays at one.
        NativeAdsManager.setLoadError(new AdError("no fill"));
        loader.load();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
        assertEquals(1, ads.size());
    }

    @Test
    public void theGalleryBrowsersRelatedListEndsWithAFacebookAdRow() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        // Set before the activity is built so the browser has this item when it sets up.
        NewsDetailHelper.setCurrentNews(NewsJsonParser.parseItem(new JSONObject().put("id", "n006").put("type", "galary")));
        GalleryBrowserActivity browser = Robolectric.buildActivity(GalleryBrowserActivity.class).setup().get();
        final RecyclerView related = (RecyclerView) browser.findViewById(R.id.detail_related_list);
        // Polls until the adapter exists and its last position is laid out as an AdViewHolder,
        // because the related list and the ad arrive asynchronously.
        await(() -> related.getAdapter() != null && related.findViewHolderForAdapterPosition(related.getAdapter().getItemCount() - 1)
                instanceof GalleryAdapter.AdViewHolder);
        RecyclerView.ViewHolder row = related.findViewHolderForAdapterPosition(related.getAdapter().getItemCount() - 1);
        // The ad row shows the loader's ad title in the shared news title view.
        assertEquals("Stand-in ad", ((TextView) row.itemView.findViewById(R.id.news_item_title_tv)).getText().toString());
    }
}
