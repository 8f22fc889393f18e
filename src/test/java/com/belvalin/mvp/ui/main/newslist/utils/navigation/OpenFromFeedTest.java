/*
 * Tests where a tap on a feed row leads, checking which activity NewsNavigator or the chooser card
 * starts and what that screen then shows from the stub server. setUp starts the server and a bare
 * host activity. started() takes the next started intent, asserts its target class and builds that
 * screen with the intent. content() returns the screen's top view. ChannelManager keeps its
 * channel list for the process, so forgetChannels empties it through reflection after each test.
 */
package com.belvalin.mvp.ui.main.newslist.utils.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.belvalin.push.PushDeliveryTest.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belvalin.adapters.vh.recycler.news.local.CateViewHolder;
import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.database.store.ChannelStore;
import com.belvalin.mvp.ui.category.ChooseCateActivity;
import com.belvalin.mvp.ui.main.newslist.fragments.BaseNewsListFragment;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.mvp.ui.special.SpecialNewsActivity;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.AppResources;
import com.belvalin.stubserver.NewsServer;
import com.belvalin.utils.ChannelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** The screens a feed row opens: a topic, the weather page in the browser, the category chooser, a card's category. */
@RunWith(RobolectricTestRunner.class)
public class OpenFromFeedTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Every test's requests go to the local stub server.
        ApiConfig.setBaseUrl(NewsServer.start());
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** The channel list is kept for the process: drop what this test put there. */
    @After
    public void forgetChannels() throws Exception {
        // The channels field is private, so reflection reads it from the singleton and the list is
        // cleared in place.
        Field channels = ChannelManager.class.getDeclaredField("channels");
        channels.setAccessible(true);
        ((List<?>) channels.get(ChannelManager.getInstance())).clear();
    }

    /**
     * Asserts the next started activity is of the given type, then runs that type through its
     * lifecycle with the same intent, so the screen reads its extras as after a real tap. If
     * nothing was started the intent is null and the assertion throws a NullPointerException.
     */
    private <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View content(Activity screen) {
        // The first child of the android.R.id.content frame, the top view the screen placed there.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void topicShowsItsNewsAndOpensOne() throws Exception {
        NewsItem topic = NewsItem.create();
        topic.newsId = "t1";
        topic.title = "Monsoon in the cities";
        NewsNavigator.openSpecialTopic(activity, topic);
        SpecialNewsActivity screen = started(activity, SpecialNewsActivity.class);
        // The topic screen's list is the second child of its top view.
        ListView list = (ListView) ((ViewGroup) content(screen)).getChildAt(1);
        // Polls up to 100 rounds of 50 ms, running the main looper, until the topic's news from
        // the server fill the list.
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, list.getCount());
        // A click on the first row must start another activity.
        list.performItemClick(null, 0, 0);
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        // An empty intent is expected to yield n001 from fromIntent, the news of the row just
        // tapped.
        assertEquals("n001", NewsDetailHelper.fromIntent(new Intent()).newsId);
    }

    @Test
    public void weatherCardOpensItsPageInTheBrowser() {
        NewsItem card = NewsItem.create();
        // A type 54 card with content type weather and a Weather extra is expected to open its
        // detailUrl in BrowserActivity.
        card.itemType = 54;
        card.contentType = "weather";
        Weather weather = new Weather();
        weather.detailUrl = "http://127.0.0.1/weather.html";
        card.extras.putParcelable("weather", weather);
        NewsNavigator.openNewsDetail(activity, card, null);
        BrowserActivity browser = started(activity, BrowserActivity.class);
        // The browser's top view is the WebView, whose last loaded URL must be the card's detail
        // URL.
        assertEquals(weather.detailUrl, shadowOf((WebView) content(browser)).getLastLoadedUrl());
    }

    @Test
    public void chooserCardOpensTheTappedCategory() {
        // One saved channel, so the chooser is expected to list a single row at position 0.
        ChannelStore.saveChannels(Collections.singletonList(new ChannelItem("sports", "Sports", 0, false)));
        // The parent only supplies layout params, since attachToRoot is false; the card's go
        // button then opens the chooser.
        View row = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.news_choose_cate_layout,
                new FrameLayout(activity), false);
        new CateViewHolder(row).chooseGoLayout.performClick();
        ChooseCateActivity chooser = started(activity, ChooseCateActivity.class);
        ListView list = (ListView) content(chooser);
        // getView builds the first row and clicks it; the chooser must start CategoryNewsActivity
        // with that channel's category in the category extra.
        list.getAdapter().getView(0, null, list).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CategoryNewsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ChannelManager.getInstance().getChannels().get(0).category, intent.getStringExtra("category"));
    }

    /** Job 8: each Home card opens its category's screen, which shows the server's rows for it. */
    @Test
    public void everyCardOpensItsCategoryWithRows() throws Exception {
        // The two arrays pair by index: the card of types[i] carries categories[i].
        String[] categories = {"trending_status", "funny_video", "trending_news", "movies", "tv_show", "tv_series"};
        int[] types = {51, 52, 53, 56, 57, 58};
        // started() takes one intent each round, so every card's navigation is checked on its own.
        for (int i = 0; i < types.length; i++) {
            NewsItem card = NewsItem.create();
            card.itemType = types[i];
            card.contentType = categories[i];
            NewsNavigator.openNewsDetail(activity, card, null);
            CategoryNewsActivity screen = started(activity, CategoryNewsActivity.class);
            // The category screen's list fragment sits in fragment_container; its adapter's data
            // set holds the rows.
            final List<?> rows = ((BaseNewsListFragment) screen.getFragmentManager()
                    .findFragmentById(AppResources.IdRes.fragment_container)).getAdapter().getDataSet();
            // Waits until the first row's id starts with "t", the prefix the server's category
            // rows are expected to have; String.valueOf turns a null id into "null" instead of
            // throwing.
            await(() -> !rows.isEmpty() && String.valueOf(((NewsItem) rows.get(0)).newsId).startsWith("t"));
        }
    }
}
