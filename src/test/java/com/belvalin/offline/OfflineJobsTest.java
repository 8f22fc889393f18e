/*
 * Runs the offline features end to end against a local NewsServer. A read report that cannot reach
 * the API is queued, and OfflineManager.init later flushes it. The tests also cover the offline
 * download with the daily alarm that repeats it, reopening the app and an article from stored data
 * after the server stops, and the one-time download guide popup. OfflineManager and OfflineStore
 * are singletons whose state outlives a test, so online() resets offline mode afterwards and the
 * guide test accepts stories stored earlier. Waiting goes through PushDeliveryTest.await, which
 * idles the main looper until a condition holds.
 */
package com.belvalin.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belvalin.push.PushDeliveryTest.await;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.helper.NewsDetailCardHelper;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.news.cache.NewsDetailCache;
import com.belvalin.offline.store.OfflineStore;
import com.belvalin.quickread.receiver.ScreenReceiver;
import com.belvalin.receiver.OfflineAlarmReceiver;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final OfflineStore store = OfflineStore.getInstance();

    @After
    public void online() {
        // Offline mode lives in the OfflineManager singleton; without this reset it would carry
        // into the next test.
        OfflineManager.getInstance().setOffline(false);
    }

    /**
     * The "\\A" delimiter matches only at the start of input, so next() returns the whole response
     * body. optInt yields 0 when read_count is absent.
     */
    static int readCount(String id) throws Exception {
        String article = new Scanner(new URL(ApiConfig.apiUrl + "articles/" + id + "/").openStream()).useDelimiter("\\A").next();
        return new JSONObject(article).optInt("read_count");
    }

    @Test
    public void readRecordStoredWhileOfflineReachesTheServerAtTheNextStart() throws Exception {
        // the start-up thread is done once it has registered the screen receiver
        await(() -> {
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.broadcastReceiver instanceof ScreenReceiver) {
                    return true;
                }
            }
            return false;
        });
        String server = NewsServer.start();
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");
        NewsItem item = NewsItem.create();
        item.newsId = "n005";
        // Reports progress 1f from source "list"; the final assertion expects these back on the
        // server as "list" and "1.0".
        new NewsDetailCardHelper().reportRead(item, 1f, "list", null);
        await(() -> !store.loadIds(app, "news_readed_ids").isEmpty());

        ApiConfig.setBaseUrl(server);
        // The baseline is read from the server after switching back, so the +1 check does not
        // depend on counts that earlier tests left.
        int before = readCount("n005");
        // init sends the stored reads. The test waits until the stored id list is empty before
        // checking the count.
        OfflineManager.getInstance().init(app);
        await(() -> store.loadIds(app, "news_readed_ids").isEmpty());
        assertEquals(before + 1, readCount("n005"));
        // with the source and progress that the read was reported with
        JSONArray records = new JSONArray(new Scanner(new URL(ApiConfig.apiUrl + "records").openStream())
                .useDelimiter("\\A").next());
        // The last record in the array is taken as the one this test just sent.
        JSONObject sent = records.getJSONObject(records.length() - 1);
        assertEquals("n005 list 1.0", sent.getString("id") + " " + sent.optString("source") + " " + sent.optString("progress"));
    }

    @Test
    public void offlineDownloadSetsTheDailyAlarmWhoseReceiverDownloadsAgain() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        store.saveChannels(app, Collections.singletonList(new ChannelItem("sports", "sports", 0, true)));
        // isOffline is asserted right after download returns, while the channel download completes
        // later, hence the await.
        OfflineDownloader.download(app);
        assertTrue(OfflineManager.getInstance().isOffline());
        await(() -> store.loadDownloadedChannels(app).contains("sports"));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Takes the next alarm scheduled in AlarmManager; its PendingIntent must target
        // OfflineAlarmReceiver.
        PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        assertEquals(OfflineAlarmReceiver.class.getName(), shadowOf(alarm).getSavedIntent().getComponent().getClassName());
        // Clearing the downloaded channels first means the next await can only pass if firing the
        // alarm downloaded sports again.
        store.saveDownloadedChannels(app, Collections.<ChannelItem>emptyList());
        alarm.send();
        await(() -> store.loadDownloadedChannels(app).contains("sports"));
    }

    /**
     * Starts a fresh server, points the API at it and saves one sports channel; the callers
     * trigger the download themselves.
     */
    private void downloadSports() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        store.saveChannels(app, Collections.singletonList(new ChannelItem("sports", "sports", 0, true)));
    }

    /**
     * Scans the list adapter for the NewsItem with this id and casts every entry to NewsItem. It
     * returns null when the id is absent, which the await loops read as not loaded yet.
     */
    private static NewsItem row(NewsListFragment feed, String id) {
        for (Object item : feed.getAdapter().getDataSet()) {
            if (id.equals(((NewsItem) item).newsId)) {
                return (NewsItem) item;
            }
        }
        return null;
    }

    /**
     * setupActivity takes MainActivity through create, start and resume; the current tab's
     * fragment is cast to NewsListFragment.
     */
    private static NewsListFragment openApp() {
        return (NewsListFragment) Robolectric.setupActivity(MainActivity.class).getTabController().getCurrentFragment();
    }

    @Test
    public void afterAnOfflineDownloadTheAppOpensOnItsStoriesAndArticleWithTheServerStopped() throws Exception {
        downloadSports();
        // a first launch online stores Home's cards
        final NewsListFragment online = openApp();
        await(() -> row(online, "n034") != null);
        // The download runs after an online launch has stored Home's cards. The server is stopped
        // only once n013's detail is in NewsDetailCache.
        OfflineDownloader.download(app);
        final NewsItem n013 = NewsItem.create();
        n013.newsId = "n013";
        await(() -> new NewsDetailCache().loadByNewsId(n013) != null);
        NewsServer.stop();

        // This second launch happens with the server stopped, so its rows and the article below
        // must come from stored data.
        final NewsListFragment feed = openApp();
        await(() -> row(feed, "n013") != null);
        // the stored story keeps its two images and the type they give it
        assertEquals(2, row(feed, "n013").images.size());
        assertEquals(21, row(feed, "n013").itemType);
        // The count tips view must show the offline-data message instead of a fresh count.
        assertEquals(app.getString(R.string.tip_show_offline_data),
                ((TextView) feed.getView().findViewById(R.id.news_count_tips_tv)).getText().toString());

        // NewsDetailActivity is built after setCurrentNews hands it the stored row.
        NewsDetailHelper.setCurrentNews(row(feed, "n013"));
        final NewsDetailActivity detail = Robolectric.setupActivity(NewsDetailActivity.class);
        await(() -> ((TextView) detail.findViewById(R.id.detail_content_tv)).getText().toString()
                .startsWith("A late century sealed the third match."));
    }

    @Test
    public void theOfflineGuideShowsOnceAndItsTapDownloadsThenTellsTheStoryCount() throws Exception {
        downloadSports();
        Robolectric.setupActivity(MainActivity.class);
        // Idling the main looper lets work posted during startup run, so the guide popup is
        // showing when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        final PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertEquals(app.getString(R.string.guide_download_stories),
                ((TextView) guide.getContentView().findViewById(R.id.tv_guide_tips)).getText().toString());
        // A tap on the guide starts the download. The test then waits for a different popup
        // instance to replace the guide.
        guide.getContentView().performClick();
        await(() -> shadowOf(app).getLatestPopupWindow() != guide);
        PopupWindow downloaded = shadowOf(app).getLatestPopupWindow();
        // as many as came (an earlier test in this process may have had some of them already)
        assertTrue(((TextView) downloaded.getContentView().findViewById(R.id.tv_guide_tips)).getText().toString()
                .matches("[1-5] stories downloaded"));
        assertTrue(OfflineManager.getInstance().isOffline());

        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // On a second launch the latest popup is still the download result, so the guide was not
        // shown again.
        assertEquals(downloaded, shadowOf(app).getLatestPopupWindow());
    }
}
