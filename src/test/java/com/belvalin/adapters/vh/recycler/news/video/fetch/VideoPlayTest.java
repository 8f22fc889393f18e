/*
 * Robolectric tests of the feed's video rows, driven through VideoViewHolder and
 * ManualPlayViewHolder with VideoPreloadManager as the shared player. Every test binds the shared
 * NewsItem through bind, which first sets a connected wifi network on the shadow
 * ConnectivityManager and then gives the item a JSON source holding the video URL. Most tests
 * start the stub NewsServer, point ApiConfig at it and tap a control, then poll the main looper
 * and real threads until the player state or the download cache changes. The preload manager,
 * downloader and task registry are reached through static accessors, and two tests call
 * VideoAdapterHelper.reset when they finish.
 */
package com.belvalin.adapters.vh.recycler.news.video.fetch;

import static com.belvalin.push.PushDeliveryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvalin.adapters.vh.recycler.news.video.cache.DownloadTaskRegistry;
import com.belvalin.adapters.vh.recycler.news.video.cache.VideoDownloadHelper;
import com.belvalin.adapters.vh.recycler.news.video.fetch.url.UrlCheckThread;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoAdapterHelper;
import com.belvalin.adapters.vh.recycler.news.video.player.VideoPreloadManager;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.immerse.ImmerseVideoActivity;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * One item is reused by every bind in a test; tests read its extras and set its type directly,
     * so assertions on it see what the holder wrote.
     */
    private final NewsItem item = NewsItem.create();

    /**
     * Inflates the news_item_video_youtube layout into a plain VideoViewHolder, then binds it with
     * the given URL.
     */
    private VideoViewHolder bind(Activity activity, String url) throws Exception {
        return bind(new VideoViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.news_item_video_youtube, new FrameLayout(activity), false)), url);
    }

    /**
     * Generic, so a subclass such as ManualPlayViewHolder comes back with its own type. Wifi is
     * set before attachNewsItem, so anything the holder decides from the network while binding
     * sees a connected wifi link. The item is always bound as v1 at position 0.
     */
    private <H extends VideoViewHolder> H bind(H holder, String url) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) holder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        item.newsId = "v1";
        item.title = "A clip";
        item.sourceJson = new JSONObject().put("mp4", url);
        holder.attachNewsItem(0, item);
        return holder;
    }

    @Test
    public void tappingAListVideoOutsideFullScreenOpensTheImmerseScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing needs to answer this address, because outside full-screen mode the tap hands the
        // item to the immerse screen instead of loading it.
        VideoViewHolder holder = bind(activity, "http://127.0.0.1:9/clip.mp4");
        holder.itemView.findViewById(R.id.video_loading_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImmerseVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v1", ((NewsItem) next.getParcelableExtra("news")).newsId);
        // The position saved under "video_poistion" must be 0; the default of -1 would come back
        // only if the holder wrote nothing.
        assertEquals(0L, item.extras.getLong("video_poistion", -1));
    }

    @Test
    public void tappingAListVideoOnWifiPlaysItThroughTheProxyAndItsPositionMoves() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoViewHolder holder = bind(activity, base + "video/clip.mp4");
        // In full-screen mode the same tap plays the video in the row instead of opening the
        // immerse screen.
        holder.setFullscreenMode(true);
        holder.itemView.findViewById(R.id.video_loading_view).performClick();

        VideoPreloadManager pool = VideoPreloadManager.getInstance();
        // Polls up to 250 rounds, idling the main looper each time so callbacks posted from the
        // player's threads run, with 20 ms sleeps between rounds (about 5 s in all), until the
        // state reaches 3.
        for (int i = 0; i < 250 && pool.getState() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, pool.getState());
        assertEquals(holder, pool.getCurrentHolder());
        // The player view must have been moved into this row's container.
        assertEquals(holder.itemView.findViewById(R.id.container), holder.getPlayerView().getParent());
        // it was streamed through the local proxy, which kept a copy
        String src = base + "video/clip.mp4";
        // The proxy fills the cache on its own thread, so this waits up to about 2 s (100 × 20 ms)
        // of real time without idling the looper.
        for (int i = 0; i < 100 && !VideoDownloadHelper.getDownloader().isCached(src); i++) {
            Thread.sleep(20);
        }
        assertTrue(VideoDownloadHelper.getDownloader().isCached(src));
        // Three seconds of looper time must move getCurrentPosition to at least 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(holder.getPlayerView().getCurrentPosition() >= 2);
    }

    /** Playing hides the cover and spinner; the end brings back the cover and start button, whose tap plays again. */
    @Test
    public void theRowShowsThePlayersStateAndATapAfterTheEndPlaysAgain() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        VideoViewHolder holder = bind(Robolectric.buildActivity(Activity.class).setup().get(), base + "video/clip.mp4");
        holder.setFullscreenMode(true);
        View overlay = holder.itemView.findViewById(R.id.video_loading_view);
        VideoPreloadManager pool = VideoPreloadManager.getInstance();
        overlay.performClick();
        await(() -> pool.getState() == 3);
        assertEquals(View.GONE, overlay.getVisibility());
        // Eleven seconds of looper time run playback past the end of the stub clip. Afterwards the
        // overlay must be visible, clickable and showing the start button, and the container must
        // hold no player view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(overlay.getVisibility() == View.VISIBLE && overlay.isClickable());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.video_start).getVisibility());
        assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.container)).getChildCount());
        // A tap after the end must bring the state back to 3; reset then clears the shared player
        // before the next test.
        overlay.performClick();
        await(() -> pool.getState() == 3);
        VideoAdapterHelper.reset();
    }

    /** A pause while the video still buffers holds once it is ready. */
    @Test
    public void aPauseWhileTheVideoBuffersHoldsOnceItIsReady() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        VideoViewHolder holder = bind(Robolectric.buildActivity(Activity.class).setup().get(), base + "video/clip.mp4");
        holder.setFullscreenMode(true);
        holder.itemView.findViewById(R.id.video_loading_view).performClick();
        VideoPreloadManager pool = VideoPreloadManager.getInstance();
        // pause is called right after the tap, before the player is ready. The wait accepts state
        // 3 or 4, so that a dropped pause ends on the assert rather than on a wait for a state
        // that never comes.
        pool.pause();
        await(() -> pool.getState() == 3 || pool.getState() == 4);
        assertEquals(4, pool.getState());
        // Once the player is held paused, the player view must no longer keep the screen on.
        assertFalse(holder.getPlayerView().getKeepScreenOn());
    }

    /** A tapped manual-play card plays muted and says so, and stops once it leaves the screen. */
    @Test
    public void aManualPlayCardPlaysMutedAndStopsWhenItLeavesTheScreen() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        // The row is placed in a view attached to the activity, so removing it later produces a
        // real detach.
        activity.setContentView(list);
        ManualPlayViewHolder holder = bind(new ManualPlayViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.news_item_video_for_you, list, false)), base + "video/clip.mp4");
        list.addView(holder.itemView);
        // onItemClick is called directly instead of through a view click.
        holder.onItemClick(holder.itemView, 0);
        VideoPreloadManager pool = VideoPreloadManager.getInstance();
        await(() -> pool.getState() == 3);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.video_muted_tv).getVisibility());
        // Removing the row detaches it; after the looper idles, the shared player must be back in
        // state 0.
        list.removeView(holder.itemView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pool.getState());
    }

    /** A server that takes the URL check's connection but never answers makes the check fail, not hang. */
    @Test
    public void aUrlCheckThatGetsNoAnswerFails() throws Exception {
        // A backlog of 1 on the loopback interface: the system completes the TCP connection, but
        // nothing ever reads or writes on it, so the check has to give up on its own.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Object[] result = new Object[1];
            Thread check = new UrlCheckThread("http://127.0.0.1:" + silent.getLocalPort() + "/clip.mp4",
                    (error, ok) -> result[0] = ok);
            check.start();
            // join waits at most 8 s. If the check is still running by then, result[0] stays null
            // and the assert below fails.
            check.join(8000);
            // The result callback may be posted to the main looper, so the looper is idled before
            // the result is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(false, result[0]);
        }
    }

    /** A link that fails stops the spinner and offers the start button again. */
    @Test
    public void aBrokenLinkEndsWithTheStartButtonNotASpinner() throws Exception {
        VideoViewHolder holder = bind(Robolectric.buildActivity(Activity.class).setup().get(), "http://127.0.0.1:9/clip.mp4");
        holder.setFullscreenMode(true);
        View overlay = holder.itemView.findViewById(R.id.video_loading_view);
        overlay.performClick();
        // Loading an address that serves nothing must end in state -1. The overlay must then show
        // the start button, be clickable and hide the spinner.
        await(() -> VideoPreloadManager.getInstance().getState() == -1);
        assertTrue(overlay.findViewById(R.id.video_start).getVisibility() == View.VISIBLE && overlay.isClickable());
        assertEquals(View.GONE, overlay.findViewById(R.id.video_loading).getVisibility());
        VideoAdapterHelper.reset();
    }

    /**
     * Registers the downloader's separate-process service so that binding to it returns a real
     * binder under Robolectric, then binds the row and clicks the given control. If next is given,
     * the holder is rebound to it at position 1 right after the click, while the download is still
     * running. It then polls up to 500 rounds of 20 ms looper time plus 20 ms sleep (about 20 s)
     * for the cache file to appear, and returns the file whether or not it exists.
     */
    private File downloadAfterTap(String src, int button, NewsItem next) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.setupService(service).onBind(new Intent(app, service)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoViewHolder holder = bind(activity, src);
        File file = VideoDownloadHelper.getDownloader().getCacheFile(src);
        holder.itemView.findViewById(button).performClick();
        if (next != null) {
            holder.attachNewsItem(1, next);
        }
        for (int i = 0; i < 500 && !file.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return file;
    }

    @Test
    public void theDownloadButtonLeavesTheVideoFileOnDisk() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        // A length above zero shows that bytes were written, not merely that the file was created.
        assertTrue(downloadAfterTap(base + "video/clip.mp4?download", R.id.video_download_start, null).length() > 0);
    }

    /** A download that ends after its card was given to another item still leaves no task behind. */
    @Test
    public void aDownloadEndingAfterItsCardShowsAnotherItemIsSettled() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        NewsItem other = NewsItem.create();
        other.newsId = "v2";
        // The row is rebound to v2 while the download runs. Afterwards the registry must drop v1's
        // task within about 4 s of polling.
        assertTrue(downloadAfterTap(base + "video/clip.mp4?recycled", R.id.video_download_start, other).exists());
        for (int i = 0; i < 100 && DownloadTaskRegistry.getInstance().hasTask("v1"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertFalse(DownloadTaskRegistry.getInstance().hasTask("v1"));
    }

    /** WhatsApp share of a downloaded topic video sends the file. */
    @Test
    public void sharingADownloadedTopicVideoSendsTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/*").setPackage("com.whatsapp"), whatsApp);
        // The item type is set before bind, because bind attaches this shared item to the holder.
        item.itemType = 39;
        String src = "http://127.0.0.1:9/clip.mp4";
        VideoViewHolder holder = bind(Robolectric.buildActivity(Activity.class).setup().get(), src);
        File file = VideoDownloadHelper.getDownloader().getCacheFile(src);
        // An empty file at the cache path is enough for the share to send the video as a file.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the fast-tap window
        holder.itemView.findViewById(R.id.news_action_share).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("video/*", sent.getType());
        // The stream URI must end with the cache file's name, so the share points at that file.
        assertEquals(file.getName(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
