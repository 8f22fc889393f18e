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

import com.belvalin.app.BelvaLinApp;
import com.belvalin.events.model.DeepLinkEvent;
import com.belvalin.mvp.ui.main.fragments.MeFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.ForUNewsFragment;
import com.belvalin.mvp.ui.main.oye.explore.ExploreFragment;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.stubserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
