/*
 * Starts the real application and MainActivity under Robolectric against the stub news server. It
 * then drives the bottom tabs, the home feed, toolbar search and drawer, the Me rows, push
 * intents, deep links, the treasure overlay and the update dialog. Each test gets a fresh activity
 * from start. forgetChannels waits for the channel fetch that the start triggers, then empties
 * ChannelManager's list by reflection, because that singleton keeps its channels for the process
 * and would carry them into the next test. Asynchronous results are polled with
 * PushDeliveryTest.await or with loops that idle the main looper. relaunch makes a further
 * MainActivity over the same stored data to check what a later start shows.
 */
package com.belvalin.mvp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belvalin.push.PushDeliveryTest.await;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.AppConfig;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.AppInfo;
import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.database.store.ChannelStore;
import com.belvalin.events.model.DeepLinkEvent;
import com.belvalin.mvp.ui.main.fragments.MeFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.ForUNewsFragment;
import com.belvalin.mvp.ui.main.newslist.utils.RecNewsPreloader;
import com.belvalin.mvp.ui.main.oye.explore.ExploreFragment;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.mvp.ui.notificationcenter.NotificationCenterActivity;
import com.belvalin.mvp.ui.search.NewsSearchActivity;
import com.belvalin.push.PushMessageService;
import com.belvalin.resources.R;
import com.belvalin.utils.ApkDownloadManager;
import com.belvalin.res.AppResources;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.promotion.widgets.TreasureLayout;
import com.belvalin.stubserver.NewsServer;
import com.belvalin.utils.ChannelManager;
import com.simple.database.task.DatabaseTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** The app's start (the manifest's Application, then MainActivity) and its bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        // setupActivity runs create, start, resume and visible, so the tabs and the first fragment
        // exist when each test begins.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** The start fetches the channels; they are kept for the process: wait for them, then drop them. */
    @After
    public void forgetChannels() throws Exception {
        // Waits up to 100 rounds of idle plus 50 ms, about five seconds; if the fetch never lands,
        // the list is cleared anyway.
        for (int i = 0; i < 100 && ChannelManager.getInstance().getChannels().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Reflection reaches the private list and clears it in place, so the same ChannelManager
        // instance remains but holds nothing.
        Field channels = ChannelManager.class.getDeclaredField("channels");
        channels.setAccessible(true);
        ((List<?>) channels.get(ChannelManager.getInstance())).clear();
    }

    private ForUNewsFragment home() throws InterruptedException {
        // The cast holds only while the news tab is current. The method waits up to about five
        // seconds for rows and returns the fragment even if none came, leaving the check to the
        // caller.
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
        // A second of looper time lets the work posted during the start run before the tabs are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(activity.getTabController().isNewsSelected());
        assertEquals(3, activity.getTabController().getTabCount());
        assertFalse(home().getAdapter().getDataSet().isEmpty());
    }

    /**
     * Every row must be a NewsItem, or the cast throws.
     */
    private static List<String> ids(ForUNewsFragment home) {
        List<String> ids = new ArrayList<>();
        for (Object row : home.getAdapter().getDataSet()) {
            ids.add(((NewsItem) row).newsId);
        }
        return ids;
    }

    /** Launches the app again; its read of the store takes a few ms on a phone: it is done before Home asks. */
    private ForUNewsFragment relaunch() throws Exception {
        // Only create() runs here; start and the later steps follow once the background wait below
        // is over, so Home asks after the stored cards are read.
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).create();
        CountDownLatch read = new CountDownLatch(1);
        // A DatabaseTask with no work of its own, started after create(), counts the latch down
        // when it runs in the background. The test waits up to five seconds for it, then idles the
        // main looper to deliver what the background posted.
        new DatabaseTask<Void>() {
            protected Void doInBackground() {
                read.countDown();
                return null;
            }
        }.execute();
        assertTrue(read.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The field is replaced, so later checks, getNextStartedActivity included, see the
        // relaunched activity.
        activity = launch.start().postCreate(null).resume().visible().get();
        return home();
    }

    /** A later launch shows the cards the first one stored and asks for the feed: its stories come, no row twice. */
    @Test
    public void aLaterLaunchShowsTheStoredCardsAndTheFeed() throws Exception {
        final ForUNewsFragment first = home();
        // Waiting for n034 in the first launch's feed means its cards are there to be stored
        // before the relaunch reads them.
        await(() -> ids(first).contains("n034"));
        final ForUNewsFragment later = relaunch();
        await(() -> ids(later).containsAll(Arrays.asList("weather-delhi", "n033", "n034")));
        // A set of the ids as large as the list means no id appears twice.
        assertEquals(new HashSet<>(ids(later)).size(), ids(later).size());
        // with no offline download, nothing more comes after them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further second of idling comes first, so any later arrival would have changed the
        // count tip before this comparison with news_count formatted with 2.
        assertEquals(activity.getString(R.string.news_count, 2),
                ((TextView) later.getView().findViewById(R.id.news_count_tips_tv)).getText().toString());
        // the day after, the feed preloaded by the last launch is old: the server's page comes, its
        // cards in place of the stored copies
        AppConfig.getPrefs().edit().putInt("preload_expire_seconds", 0).commit();
        final ForUNewsFragment nextDay = relaunch();
        // A copy of what takeRecNews hands back is kept so rows can be compared by identity.
        final List<NewsItem> stored = new ArrayList<>(RecNewsPreloader.takeRecNews());
        // The check is by reference: every shown row must be a different object from every stored
        // copy, even where ids match, which means the server's cards took the stored ones' places.
        await(() -> nextDay.getAdapter().getDataSet().stream().noneMatch(row -> stored.stream().anyMatch(s -> s == row)));
        assertTrue(ids(nextDay).contains("c003"));
        assertEquals(new HashSet<>(ids(nextDay)).size(), ids(nextDay).size());
    }

    @Test
    public void tabsSwitchAndBackReturnsHome() {
        MainTabController tabs = activity.getTabController();
        // Index 0 is Explore and index 2 is Me; back from Me goes to the news tab and keeps the
        // activity open.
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
        // Id 7 matches the notify_id extra below, and the count is checked straight after
        // onNewIntent returns, so the cancel happens inside it. The switch back to news needs 700
        // ms of idling.
        nm.notify(7, new Notification());
        // Me is selected first so that the switch back to news can be seen.
        activity.getTabController().selectTab(2);
        activity.onNewIntent(new Intent().putExtra("push_id", "p1").putExtra("tab", 0).putExtra("notify_id", 7));
        assertEquals(0, shadowOf(nm).size());
        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        assertTrue(activity.getTabController().isNewsSelected());
    }

    /** A web page posts url as the link to open, with handler declaring its scheme: the screen that starts. */
    private Intent openWebLink(ComponentName handler, String url) {
        // The filter matches VIEW with the default category and the link's own scheme, so the
        // package manager resolves this url to handler.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(Uri.parse(url).getScheme());
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
        DeepLinkEvent event = new DeepLinkEvent();
        event.url = url;
        // The event goes through the default EventBus. Idling delivers it and lets any resulting
        // start be recorded on activity.
        EventBus.getDefault().post(event);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webPageDeepLinkOpensTheActivityThatDeclaresIt() {
        shadowOf(Looper.getMainLooper()).idle();
        // the trending_news card's screen is a second For-you list alive
        CategoryNewsActivity.start(activity, "trending_news");
        // The category screen is set up from the recorded intent, so two news lists are alive when
        // the link arrives.
        Robolectric.buildActivity(CategoryNewsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ComponentName topic = new ComponentName(activity.getPackageName(), "com.belvalin.mvp.ui.special.SpecialNewsActivity");
        assertEquals("belvalin://topic/t1", openWebLink(topic, "belvalin://topic/t1").getDataString());
        // A second started activity here would be a second open of the same link.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exploreTileOpensItsCategory() throws Exception {
        // home() first lets the feed load before the Explore tab is selected.
        home();
        activity.getTabController().selectTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView)
                activity.findViewById(AppResources.IdRes.explore_recyclerview);
        // The second tile, index 1, is the one expected to open sports.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("sports", intent.getStringExtra("category"));
        CategoryNewsActivity screen = Robolectric.buildActivity(CategoryNewsActivity.class, intent).setup().get();
        // The framework fragment manager is used, matching the android.app.Fragment types this
        // test reads.
        android.app.Fragment list = screen.getFragmentManager().findFragmentById(AppResources.IdRes.fragment_container);
        assertEquals("sports", list.getArguments().getString("category"));
    }

    /** Job 15: with the treasure switched on by the config, the overlay comes 2.5 s after the start; asked again, it comes once, and clearing leaves none. */
    @Test
    public void treasureOverlayComesWhenTheConfigSwitchesItOn() {
        // The switch is committed before a second MainActivity is set up, so that activity's start
        // sees it.
        AppConfig.getPrefs().edit().putBoolean("treasure_enabled", true).commit();
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        // Three seconds of looper time covers the 2.5 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        ViewGroup container = second.getContainer();
        // The overlay is expected as the container's last child.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof TreasureLayout);
        // Scheduling again while one is shown, then idling, must not stack a second overlay.
        // clearTreasure then has to remove it, so the last child is something else.
        second.getTreasureHelper().scheduleTreasure(container, 3);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        second.getTreasureHelper().clearTreasure();
        assertFalse(container.getChildAt(container.getChildCount() - 1) instanceof TreasureLayout);
    }

    /** Job 1: the toolbar's search entry is open while a word is typed; the submitted word's results open. */
    @Test
    public void searchEntryOpensTheTypedWordsResults() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.main_search);
        // Expanding the action view opens search; submitting with true closes it and starts
        // NewsSearchActivity.
        search.expandActionView();
        assertTrue(activity.isSearchOpen());
        ((SearchView) search.getActionView()).setQuery("cricket", true);
        assertFalse(activity.isSearchOpen());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewsSearchActivity results = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // rows is the adapter's live data set, so the await sees rows added later without reading
        // it again.
        final List<?> rows = ((NewsSearchActivity.SearchFragment) results.getFragmentManager().getFragments().get(0))
                .getAdapter().getDataSet();
        await(() -> !rows.isEmpty());
        // Lower-casing the title makes the match case-insensitive.
        assertTrue(((NewsItem) rows.get(0)).title.toLowerCase().contains("cricket"));
    }

    /** Job 2: the toolbar opens the drawer of the server's channels; a tap on one opens its news. */
    @Test
    public void drawerCategoryOpensItsNews() throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.main_drawer_list);
        // More than one entry is needed because index 1 is tapped below.
        await(() -> list.getAdapter().getCount() > 1);
        ArrayList<View> toggle = new ArrayList<>();
        // The drawer toggle is found by its content description.
        activity.findViewById(R.id.main_toolbar).findViewsWithText(toggle, activity.getString(R.string.choose_categories),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        // The drawer slides in as it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is called by hand to move the slide forward after the clock advance, and
        // idling then delivers what it posted.
        activity.findViewById(R.id.main_drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isNavDrawerOpen());
        // The row comes from the adapter with no recycled view, which is enough to test its click.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("sports", shadowOf(activity).getNextStartedActivity().getStringExtra("category"));
    }

    private View meRow(int index) {
        activity.getTabController().selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        View me = activity.getTabController().getCurrentFragment().getView();
        // Relies on Me's root holding its RecyclerView as its second child; index is the row's
        // place among the visible children.
        return ((RecyclerView) ((ViewGroup) me).getChildAt(1)).getChildAt(index);
    }

    /** Job 3: Me's Notification row opens the notification list. */
    @Test
    public void meNotificationRowOpensTheNotificationList() {
        meRow(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started screen is identified by the class name in the intent's component.
        assertEquals(NotificationCenterActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** Job 4: the url of a promotion push that reopens the screen is the page Me's Make money row opens. */
    @Test
    public void pushUrlIsThePageMakeMoneyOpens() {
        // The url is built on ApiConfig.apiUrl, so it points at the stub server's page.
        String url = ApiConfig.apiUrl + "pages/promotion.html";
        activity.onNewIntent(new Intent().putExtra("type", "promotion").putExtra("url", url));
        // Row 3 is Make money; its VIEW intent must carry the url the promotion push brought.
        meRow(3).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(url, page.getDataString());
    }

    /** Job 5: a web card's link that no screen of the app declares opens in what handles it, once, though the main screen was made again. */
    @Test
    public void webCardLinkOpensOnceInWhatHandlesIt() {
        // A first MainActivity is made and destroyed, so the link arrives after the main screen
        // has been made twice.
        ActivityController<MainActivity> earlier = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        earlier.destroy();
        // A component outside the app declares the http scheme, so it is the only handler the link
        // can resolve to.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        String url = "http://video.example/watch/1";
        assertEquals(url, openWebLink(browser, url).getDataString());
        // Null here means the link was opened once, not once for each main screen made.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Job 6: a newer version's push that the user opened reaches the main screen's dialog. */
    @Test
    public void newerVersionShowsItsDialog() throws Exception {
        AppInfo info = new AppInfo();
        info.appId = "com.belvalin.ui";
        info.versionName = "99.2";
        // An empty file is placed where ApkDownloadManager keeps the APK for this app id and
        // version; createNewFile returning true shows it was not there before.
        File apk = ApkDownloadManager.getInstance().getApkFile(activity, info);
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        Bundle data = new Bundle();
        data.putString("type", "download");
        data.putString("language", "en");
        // The JSON names the same app id and version as the file above.
        data.putString("app_info", "{\"app_id\":\"com.belvalin.ui\",\"version_name\":\"99.2\",\"download_url\":\"apk\"}");
        PushMessageService.handle(data, true);
        // No looper idling comes between handle and this read, so the dialog is already shown when
        // handle returns, with the version name as its message.
        assertEquals("99.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Job 7: the Explore grid built before the server's channels came shows them when they come, each once. */
    @Test
    public void exploreGridShowsTheChannelsThatCameLate() throws Exception {
        // Clearing the channels and saving an empty list leaves no channels in memory or in the
        // store, so the grid starts empty and can fill only from the server's answer.
        forgetChannels();
        ChannelStore.saveChannels(Collections.<ChannelItem>emptyList());
        activity.getTabController().selectTab(0);
        // Running the pending transactions builds the Explore view now, before the channels come.
        activity.getFragmentManager().executePendingTransactions();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.explore_recyclerview);
        assertEquals(0, grid.getAdapter().getItemCount());
        await(() -> grid.getAdapter().getItemCount() > 0);
        // a view made again shows each channel once
        int shown = grid.getAdapter().getItemCount();
        android.app.Fragment explore = activity.getTabController().getCurrentFragment();
        // Detach and attach with commitNow remake the fragment's view at once. The count must not
        // grow, so channels that came late are not appended a second time.
        activity.getFragmentManager().beginTransaction().detach(explore).commitNow();
        activity.getFragmentManager().beginTransaction().attach(explore).commitNow();
        assertEquals(shown, grid.getAdapter().getItemCount());
    }
}
