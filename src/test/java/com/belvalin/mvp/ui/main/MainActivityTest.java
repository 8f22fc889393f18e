package com.belvalin.mvp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.AppConfig;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.events.model.DeepLinkEvent;
import com.belvalin.mvp.model.local.NewsDataManager;
import com.belvalin.mvp.ui.main.fragments.MeFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.ForUNewsFragment;
import com.belvalin.mvp.ui.main.oye.explore.ExploreFragment;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.res.AppResources;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.news.NewsJsonParser;
import com.belvalin.push.PushDeliveryTest;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.promotion.widgets.TreasureLayout;
import com.belvalin.stubserver.NewsServer;
import com.belvalin.utils.ChannelManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** The app's start (the manifest's Application, then MainActivity) and its bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** The start fetches the channels; they are kept for the process: wait for them, then drop them. */
    @After
    public void forgetChannels() throws Exception {
        for (int i = 0; i < 100 && ChannelManager.getInstance().getChannels().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Field channels = ChannelManager.class.getDeclaredField("channels");
        channels.setAccessible(true);
        ((List<?>) channels.get(ChannelManager.getInstance())).clear();
    }

    private ForUNewsFragment home() throws InterruptedException {
        ForUNewsFragment home = (ForUNewsFragment) activity.getTabController().getCurrentFragment();
        for (int i = 0; i < 100 && home.getAdapter().getDataSet().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return home;
    }

    @Test
    public void startShowsHomeWithServerNews() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BelvaLinApp);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(activity.getTabController().isNewsSelected());
        assertEquals(3, activity.getTabController().getTabCount());
        assertFalse(home().getAdapter().getDataSet().isEmpty());
    }

    /** The stored For-you stories show on a second launch at once: here the server never answers. */
    @Test
    public void aSecondLaunchShowsTheStoredStoriesBeforeTheServerAnswers() throws Exception {
        home();
        NewsDataManager.getInstance().save(NewsJsonParser.parseItem(new JSONObject().put("id", "s1")
                .put("type", "news").put("title", "Kept from the last launch").put("category", "rec")));
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ApiConfig.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            activity = Robolectric.setupActivity(MainActivity.class);
            final ForUNewsFragment home = home();
            final NewsItem stored = NewsJsonParser.parseItem(new JSONObject().put("id", "s1"));
            PushDeliveryTest.await(() -> home.getAdapter().getDataSet().contains(stored));
        } finally {
            ApiConfig.setBaseUrl(NewsServer.start());
        }
    }

    @Test
    public void tabsSwitchAndBackReturnsHome() {
        MainTabController tabs = activity.getTabController();
        tabs.selectTab(0);
        assertTrue(tabs.getCurrentFragment() instanceof ExploreFragment);
        tabs.selectTab(2);
        assertTrue(tabs.getCurrentFragment() instanceof MeFragment);
        activity.onBackPressed();
        assertTrue(tabs.isNewsSelected());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pushOpenCancelsNotificationAndShowsHome() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(7, new Notification());
        activity.getTabController().selectTab(2);
        activity.onNewIntent(new Intent().putExtra("push_id", "p1").putExtra("tab", 0).putExtra("notify_id", 7));
        assertEquals(0, shadowOf(nm).size());
        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        assertTrue(activity.getTabController().isNewsSelected());
    }

    @Test
    public void webPageDeepLinkOpensTheActivityThatDeclaresIt() {
        shadowOf(Looper.getMainLooper()).idle();
        ComponentName topic = new ComponentName(activity.getPackageName(), "com.belvalin.mvp.ui.special.SpecialNewsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("belvalin");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(topic);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(topic, filter);
        DeepLinkEvent event = new DeepLinkEvent();
        event.url = "belvalin://topic/t1";
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(event.url, started.getDataString());
    }

    @Test
    public void exploreTileOpensItsCategory() throws Exception {
        home();
        activity.getTabController().selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView)
                activity.findViewById(AppResources.IdRes.explore_recyclerview);
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("sports", intent.getStringExtra("category"));
        CategoryNewsActivity screen = Robolectric.buildActivity(CategoryNewsActivity.class, intent).setup().get();
        android.app.Fragment list = screen.getFragmentManager().findFragmentById(AppResources.IdRes.fragment_container);
        assertEquals("sports", list.getArguments().getString("category"));
    }

    /** Job 15: with the treasure switched on by the config, the overlay comes 2.5 s after the start. */
    @Test
    public void treasureOverlayComesWhenTheConfigSwitchesItOn() {
        AppConfig.getPrefs().edit().putBoolean("treasure_enabled", true).commit();
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        ViewGroup container = second.getContainer();
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof TreasureLayout);
    }
}
