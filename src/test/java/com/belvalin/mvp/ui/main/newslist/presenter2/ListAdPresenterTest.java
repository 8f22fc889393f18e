/*
 * Tests that ListAdPresenter inserts native ad rows into a NewsListAdapter's data set after items
 * marked by the feed. Each test fills an adapter with parsed items and attaches the presenter to a
 * proxy view that returns that adapter. It then calls requestNativeAd and runs the main looper
 * until the row count grows. The first test also binds the inserted row, taps its headline and
 * checks that a failed load leaves the list unchanged. The second test checks that a load-more
 * request places the ad after the new page's marked item.
 */
package com.belvalin.mvp.ui.main.newslist.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.belvalin.push.PushDeliveryTest.await;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.ads.AdsManager;
import com.belvalin.ads.ImageLoader2;
import com.belvalin.beans.NewsItem;
import com.belvalin.network.parser.news.NewsJsonParser;
import com.belvalin.res.AppResources;
import com.belvalin.stubserver.NewsServer;
import com.belvalin.mvp.ui.main.newslist.view.NewsListView;
import com.google.android.gms.ads.AdLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAdPresenterTest {

    /**
     * Resets the static state a test may have set, so a load error, the API URL property or a
     * running stub server does not carry into the next test.
     */
    @After
    public void tearDown() {
        AdLoader.setLoadError(null);
        System.clearProperty("belvalin.api.url");
        NewsServer.stop();
    }

    /**
     * Builds a NewsListView through a dynamic proxy. getAdapter returns the given adapter and
     * every other method returns a default, so the presenter can call view methods without a real
     * screen.
     */
    private static NewsListView viewOf(final NewsListAdapter adapter) {
        return (NewsListView) Proxy.newProxyInstance(NewsListView.class.getClassLoader(),
                new Class<?>[]{NewsListView.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getAdapter")) {
                            return adapter;
                        }
                        Class<?> t = m.getReturnType();
                        // Boolean and int methods get false and 0 because a proxy returning null
                        // for a primitive return type throws a NullPointerException; other return
                        // types get null.
                        return t == boolean.class ? Boolean.FALSE : t == int.class ? Integer.valueOf(0) : null;
                    }
                });
    }

    /** An item as the feed's parser reads it; marked is the server's is_next_ad, every item has b_ad. */
    private static NewsItem item(String id, boolean marked) throws Exception {
        return NewsJsonParser.parseItem(new JSONObject().put("id", id).put("is_next_ad", marked).put("b_ad", true));
    }

    @Test
    public void aBAdItemGetsAPrimaryAdRowAfterItWithItsImageCachedAndAFailedLoadAddsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Points the API URL property at a freshly started stub server; tearDown clears the
        // property and stops the server.
        System.setProperty("belvalin.api.url", NewsServer.start());
        AdsManager.getInstance().init(app);
        NewsListAdapter adapter = new NewsListAdapter();
        List<NewsItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // All three items are marked, and the test expects exactly one ad row in total, giving
            // four rows.
            items.add(item("n" + i, true));
        }
        adapter.addItems(items);
        ListAdPresenter presenter = new ListAdPresenter();
        presenter.attach(RuntimeEnvironment.getApplication(), viewOf(adapter));

        presenter.requestNativeAd("ca-app-pub-test/1", adapter.getDataSet(), false);
        List<NewsItem> rows = adapter.getDataSet();
        // Polls up to 300 rounds, about 6 s, running what is queued on the main looper and
        // sleeping 20 ms, until the ad row appears.
        for (int i = 0; i < 300 && rows.size() < 4; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, rows.size());
        // The ad sits at index 1, right after the first item.
        assertNotNull(rows.get(1).adItem);
        // b_ad picks the primary loader, whose rows are media rows (26 for an install ad)
        assertEquals(26, rows.get(1).itemType);
        // The item before the ad row is expected to be flagged disabled.
        assertTrue(rows.get(0).disabled);
        // Once the row is inserted, ImageLoader2 must already hold the ad's image.
        assertTrue(ImageLoader2.getInstance().isCached(rows.get(1).adItem.imageUrl));

        // The row as the list shows it; a tap on its headline is recorded.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 26);
        // Binds position 1, the ad row, into a holder created for view type 26, as the list would.
        adapter.onBindViewHolder(row, 1);
        assertEquals("Stand-in ad", ((TextView) row.itemView.findViewById(AppResources.IdRes.news_item_title_tv)).getText().toString());
        row.itemView.findViewById(AppResources.IdRes.news_item_title_tv).performClick();
        // A headline tap is expected to store a positive click_time under the ad_click
        // preferences.
        assertTrue(app.getSharedPreferences("ad_click", Context.MODE_PRIVATE).getLong("click_time", 0) > 0);

        // With a load error set, a second request must add nothing, so the count stays at four
        // after the looper runs.
        AdLoader.setLoadError(3);
        presenter.requestNativeAd("ca-app-pub-test/1", rows, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, adapter.getDataSet().size());
        presenter.detach();
    }

    @Test
    public void aMarkedItemOnTheNextPageGetsASecondAdRow() throws Exception {
        NewsListAdapter adapter = new NewsListAdapter();
        // Only n0 is marked, so the first request is expected to give three rows: n0, the ad, n1.
        adapter.addItems(Arrays.asList(item("n0", true), item("n1", false)));
        ListAdPresenter presenter = new ListAdPresenter();
        presenter.attach(RuntimeEnvironment.getApplication(), viewOf(adapter));
        final List<NewsItem> rows = adapter.getDataSet();
        presenter.requestNativeAd("ca-app-pub-test/1", rows, false);
        await(() -> rows.size() == 3);

        // load more: the next page, with its own marked item, is appended and asks from the end
        adapter.addItems(Arrays.asList(item("n2", false), item("n3", true)));
        // The true flag is the load-more case: rows are n0, ad, n1, n2, n3 before it, so n3 is at
        // index 4 and the new ad is expected at index 5, for six rows.
        presenter.requestNativeAd("ca-app-pub-test/1", rows, true);
        await(() -> rows.size() == 6);
        assertEquals("n3", rows.get(4).newsId);
        assertNotNull(rows.get(5).adItem);
        presenter.detach();
    }
}
