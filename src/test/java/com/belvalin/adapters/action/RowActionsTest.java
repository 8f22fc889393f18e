/*
 * Robolectric tests for the action buttons under a feed row, bound through NewsActionHolder to an
 * item fetched from the local news server. Each test inflates a fresh row, then taps a button or
 * calls the presenter. It checks both the row's local state and the server's counters, polling the
 * server because requests finish asynchronously. A failing network is simulated by pointing the
 * API base URL at an unused local port or by clearing the active network info.
 */
package com.belvalin.adapters.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.model.local.NewsStore;
import com.simple.database.listener.QueryListener;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.news.NewsJsonParser;
import com.belvalin.push.PushDeliveryTest;
import com.belvalin.queue.RequestQueueHolder;
import com.belvalin.res.R;
import com.belvalin.utils.PrefsUtils;
import com.belvalin.stubserver.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** The buttons under a feed row: each changes the row and what the server or the database holds. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {
    /**
     * Base URL of the news server, also used to build the request URLs the tests expect.
     */
    private String base;
    /**
     * Row inflated from an Activity, so its context is that activity, which the comment test uses
     * to read started intents.
     */
    private View row;

    @Before
    public void setUp() throws Exception {
        base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with a null parent, so the row stands alone until a holder binds it.
        row = LayoutInflater.from(host).inflate(R.layout.news_no_img_item_with_whatsapp, null);
    }

    /** The item as the server serves it now. */
    public static JSONObject served(String id) throws Exception {
        // Reads the whole response body, because the \A delimiter matches only at the start of
        // input, so next returns everything.
        return new JSONObject(new Scanner(new URL(NewsServer.start() + "articles/" + id + "/").openStream()).useDelimiter("\\A").next());
    }

    private NewsItem bound(NewsActionHolder holder, String id) throws Exception {
        // Parses fresh server JSON so each test starts from the server's current counts, then
        // binds at position 0.
        NewsItem item = NewsJsonParser.parseItem(served(id));
        holder.bind(item, 0);
        return item;
    }

    /** Runs the main looper until the server's count differs from before, at most 5 s. */
    private int awaitChange(String id, String key, int before) throws Exception {
        // Up to 250 rounds of 20 ms looper time plus 20 ms real sleep, about 5 s. It stops once
        // the value differs from before, and the final read is returned even if it never changed,
        // so the caller's assertEquals shows the actual value.
        for (int i = 0; i < 250 && served(id).optInt(key) == before; i++) {
            // the file downloader hands its results on after a short delay
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            // The real sleep lets the server and network threads progress, which idling the looper
            // alone does not do.
            Thread.sleep(20);
        }
        return served(id).optInt(key);
    }

    private void tap(int id) {
        // Advances the main-looper clock 600 ms before every tap, so two taps in one test are at
        // least that far apart.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        row.findViewById(id).performClick();
    }

    private int likeIcon() {
        TextView like = (TextView) row.findViewById(R.id.news_action_like);
        // Reads the resource ID the left compound drawable was created from, to tell the liked
        // icon from the default one.
        return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void likeThenUnlike() throws Exception {
        NewsItem item = bound(new NewsActionHolder(row), "n009");
        // Baseline like count from the server. The tap must raise it locally at once and on the
        // server later.
        int likes = item.likeCount;
        tap(R.id.news_action_like);
        // The item's count changes right after the tap, before any server reply.
        assertEquals(likes + 1, item.likeCount);
        assertEquals(R.drawable.home_icon_like_selected, likeIcon());
        assertEquals(likes + 1, awaitChange("n009", "like_count", likes));

        // The second tap reverses the first: the local count and the icon go back, and the server
        // count drops to the baseline.
        tap(R.id.news_action_like);
        assertEquals(likes, item.likeCount);
        assertEquals(R.drawable.home_icon_like_default, likeIcon());
        assertEquals(likes, awaitChange("n009", "like_count", likes + 1));
    }

    @Test
    public void commentOpensTheStoryFromItsComments() throws Exception {
        bound(new NewsActionHolder(row), "n009");
        tap(R.id.news_action_comment);
        // The row's context is the activity it was inflated from, so that activity's shadow
        // records the started intent.
        Intent opened = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        assertEquals("comment", opened.getStringExtra("from"));
    }

    @Test
    public void likingAStoryTheServerAlreadyCountsKeepsItLikedAndSaysWhy() throws Exception {
        NewsItem item = bound(new NewsActionHolder(row), "n017");
        // liked meanwhile from elsewhere: the row still shows it unliked
        HttpURLConnection other = (HttpURLConnection) new URL(base + "articles/news/n017/likes/").openConnection();
        // A POST to the item's likes endpoint from outside the app raises the server's like while
        // the bound item still says not liked.
        other.setRequestMethod("POST");
        assertEquals(200, other.getResponseCode());
        tap(R.id.news_action_like);
        PushDeliveryTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's already-liked answer shows as this toast, and the row switches to liked
        // rather than staying unliked.
        assertEquals("You already like this story", ShadowToast.getTextOfLatestToast());
        assertTrue(item.liked);
        assertEquals(R.drawable.home_icon_like_selected, likeIcon());
    }

    @Test
    public void aLikeTheServerDoesNotAnswerSaysSoInTheAppsWords() throws Exception {
        bound(new NewsActionHolder(row), "n009");
        // Nothing is expected to listen on port 1 of localhost, so the like request fails to
        // connect.
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");
        tap(R.id.news_action_like);
        PushDeliveryTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure is reported with the app's own wording rather than the exception text.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportFromTheMenuIsCountedByTheServer() throws Exception {
        // Read before binding, because the action is expected to raise it by exactly one.
        int before = served("n010").optInt("report_count");
        bound(new NewsActionHolder(row), "n010");
        tap(R.id.news_action_report);
        // Picks the first entry of the menu the report button opened, which files the report.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(before + 1, awaitChange("n010", "report_count", before));
    }

    @Test
    public void favoriteIsSavedOnTheServerAndInTheDatabase() throws Exception {
        NewsActionHolder holder = new NewsActionHolder(row);
        NewsItem item = bound(holder, "n011");
        // Favorites through the holder's presenter directly instead of a button tap.
        holder.newsActionPresenter.doFavoriteWithNewItem(item, false);
        // The test expects n011 to start at zero favorites, so 1 shows that one request reached
        // the server.
        assertEquals(1, awaitChange("n011", "favorite_count", 0));
        assertTrue(served("n011").getBoolean("favorite"));
        assertTrue(item.bookmarked);
        final boolean[] saved = new boolean[1];
        // Polls the local store up to 250 times. Each query answers through its callback, which
        // the sleep and looper idle give a chance to run.
        for (int i = 0; i < 250 && !saved[0]; i++) {
            new NewsStore().isFavorited("n011", null, new QueryListener<Boolean>() {
                public void onResult(Boolean result) {
                    saved[0] = result;
                }
            });
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(saved[0]);
    }

    /** The row shows another story by the time the server fails to answer: the first is left unsaved. */
    @Test
    public void aFavoriteTheServerDoesNotAnswerStaysUnsaved() throws Exception {
        NewsActionHolder holder = new NewsActionHolder(row);
        NewsItem item = bound(holder, "n011");
        // Breaks the server address before favoriting, so the request fails.
        ApiConfig.setBaseUrl("http://127.0.0.1:1/");
        holder.newsActionPresenter.doFavoriteWithNewItem(item, false);
        // Rebinds the holder to n012 while the request is pending. The failure must then leave
        // n011 unbookmarked.
        bound(holder, "n012");
        // The toast shows that the failure has been handled, so the flag can be checked.
        PushDeliveryTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(item.bookmarked);
    }

    @Test
    public void aFavoriteMadeWithoutNetworkIsSentOnDetach() throws Exception {
        NewsActionHolder holder = new NewsActionHolder(row);
        NewsItem item = bound(holder, "n015");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network info the device looks offline while favoriting, so the favorite
        // goes to the offline queue.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<String> sent = new ArrayList<>();
        // Records the URL of every finished request on the shared queue, to check which endpoint
        // the queued favorite used.
        RequestQueueHolder.getInstance().getQueue().addRequestFinishedListener(r -> sent.add(r.getUrl()));
        holder.newsActionPresenter.doFavoriteWithNewItem(item, false);
        // The network is restored before detach, and detach is when the queued favorite is sent.
        shadowOf(cm).setActiveNetworkInfo(network);
        holder.newsActionPresenter.detach();
        assertEquals(1, awaitChange("n015", "favorite_count", 0));
        // The offline queue lives in this preferences file and must be empty once the favorite is
        // sent.
        SharedPreferences queue = PrefsUtils.getPrefs(RuntimeEnvironment.getApplication(), "offline_favorites");
        PushDeliveryTest.await(() -> queue.getAll().isEmpty());
        // on the path an online favorite of the item takes
        assertTrue(sent.contains(base + "articles/news/n015/favorites/"));
    }

    @Test
    public void notInterestedSendsTheCheckedReasons() throws Exception {
        bound(new NewsActionHolder(row), "n016");
        // The report button opens the menu, and its entry at index 1 leads to the reasons dialog.
        tap(R.id.news_action_report);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Child rows of the reasons dialog's view. Rows 0 and 2 are checked before confirming.
        ViewGroup rows = (ViewGroup) shadowOf(reasons).getView();
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the server to store the reasons, then expects exactly the two checked labels,
        // each counted once.
        PushDeliveryTest.await(() -> served("n016").has("dislike_reasons"));
        JSONObject given = served("n016").getJSONObject("dislike_reasons");
        assertEquals(2, given.length());
        assertEquals(1, given.getInt("Not interested in this"));
        assertEquals(1, given.getInt("Poor quality"));
    }

    @Test
    public void downloadSavesTheImageAndMarksTheButton() throws Exception {
        NewsActionHolder holder = new NewsActionHolder(row);
        NewsItem item = bound(holder, "n020");
        int before = served("n020").optInt("download_count");
        TextView download = (TextView) row.findViewById(R.id.news_action_download);
        // n020 is expected to show the download button before the tap.
        assertEquals(View.VISIBLE, download.getVisibility());
        tap(R.id.news_action_download);
        assertEquals(before + 1, awaitChange("n020", "download_count", before));
        // The holder remembers the download, and the button switches to the downloaded icon.
        assertTrue(holder.isDownloaded());
        assertEquals(R.drawable.image_downloaded,
                shadowOf(download.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
