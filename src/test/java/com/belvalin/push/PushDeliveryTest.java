/*
 * Hands push payloads to PushMessageService the way Firebase messaging delivers them. It then
 * checks the notifications shown, the activity each tap starts, the launcher badge count,
 * suppression of repeated news, launching from the tray, and token binding on NewsServer. The
 * helpers build on each other: send builds the message intent, deliver waits for ImageLoader and
 * returns the notification the message added, tap fires its contentIntent and returns the activity
 * started, and screen names that activity's class. await is public static and is shared with other
 * test classes.
 */
package com.belvalin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.belvalin.AppConfig;
import com.belvalin.data.store.PushStore;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.mvp.ui.push.MultiPushNewsActivity;
import com.belvalin.mvp.ui.push.PushPrefs;
import com.belvalin.mvp.ui.search.NewsSearchActivity;
import com.belvalin.mvp.ui.special.SpecialNewsActivity;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.push.common.token.TokenUnbinder;
import com.belvalin.stubserver.NewsServer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Each push type, delivered through the Firebase messaging stand-in, shows its notification or its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {

    /** Runs the main looper until done holds, at most 6 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Each round idles the main looper so posted work runs, then sleeps 20 ms so background
        // threads can progress. done is called once more in the assert, so a timeout fails the
        // test.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Every notification the shadow NotificationManager has recorded so far, not only the newest.
     */
    static List<Notification> shown() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Hands the key/value pairs to the app's messaging service as the push service would. */
    static void send(String... data) {
        // Each message carries language "en" unless a pair overrides it, since a later putExtra
        // with the same key replaces it. data is read in key/value pairs, so its length must be
        // even.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("language", "en");
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // Creates the service and starts it with the message as the system would, start id 1.
        Robolectric.buildService(PushMessageService.class, message).create().startCommand(0, 1);
    }

    /** Delivers the key/value pairs as the push service would, and returns the notification it shows. */
    static Notification deliver(String... data) throws Exception {
        // before is a snapshot; removeAll leaves only the notifications this message added, and
        // the first of them is returned.
        await(() -> ImageLoader.getInstance().isInited());
        final List<Notification> before = shown();
        send(data);
        await(() -> shown().size() > before.size());
        List<Notification> now = shown();
        now.removeAll(before);
        return now.get(0);
    }

    static Intent tap(Notification n) throws Exception {
        // Sending the content intent and then idling lets the started activity be recorded.
        // getNextStartedActivity consumes it from the queue.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void newsPushesShowNotificationsThatOpenTheirScreens() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        String news = "{\"id\":\"n013\",\"type\":\"news\",\"title\":\"Cup final\"}";
        // fetched by push id: two news open the list, one news opens its article
        assertEquals(MultiPushNewsActivity.class.getName(),
                screen(tap(deliver("type", "article", "push_id", "p1", "pull_news", "true"))));
        Intent article = tap(deliver("type", "article", "push_id", "p2", "pull_news", "true"));
        assertEquals(NewsDetailActivity.class.getName(), screen(article));
        // The article intent carries the push id and the fetched story as a parcelable NewsItem
        // under "news".
        assertEquals("p2", article.getStringExtra("push_id"));
        assertEquals("n013", ((com.belvalin.beans.NewsItem) article.getParcelableExtra("news")).newsId);
        assertEquals(SpecialNewsActivity.class.getName(),
                screen(tap(deliver("type", "topic", "push_id", "t1", "title", "Topic", "news", news))));
        // The replace call turns the payload's id into n022, so the video push carries a different
        // story from the topic push.
        assertEquals(VideoDetailActivity.class.getName(),
                screen(tap(deliver("type", "immersion_video", "push_id", "v1", "title", "Clip",
                        "news", news.replace("n013", "n022")))));
    }

    @Test
    public void otherPushesOpenTheirTargetsAndUnknownTypesAreIgnored() throws Exception {
        Intent browser = tap(deliver("type", "browser", "push_id", "b1", "title", "Page", "url", "http://127.0.0.1/p"));
        assertEquals(BrowserActivity.class.getName(), screen(browser));
        assertEquals("http://127.0.0.1/p", browser.getStringExtra("url"));
        Intent category = tap(deliver("type", "category", "push_id", "c1", "title", "Sports", "cate_name", "sports"));
        // A category tap opens with the category extra; MainActivity built from that intent must
        // then start CategoryNewsActivity.
        assertEquals("sports", category.getStringExtra("category"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, category).setup().get();
        assertEquals(CategoryNewsActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
        // The treasure_enabled preference is set before the promotion push.
        AppConfig.getPrefs().edit().putBoolean("treasure_enabled", true).apply();
        Intent promotion = tap(deliver("type", "promotion", "push_id", "pr1", "title", "Gift", "param", "{}"));
        assertEquals(MainActivity.class.getName(), screen(promotion));
        // The empty param "{}" comes back with the push id added, as {"push_id":"pr1"}.
        assertEquals("{\"push_id\":\"pr1\"}", promotion.getStringExtra("promotion_param"));
        assertEquals(SpecialNewsActivity.class.getName(), screen(tap(deliver("type", "activity", "push_id", "a1",
                "title", "Topic", "activity", SpecialNewsActivity.class.getName()))));

        int count = shown().size();
        // send is used instead of deliver, because deliver would wait for a notification that an
        // unknown type never shows.
        send("type", "unknown", "push_id", "u1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, shown().size());
    }

    /** The count ShortcutBadger last sent to the launcher. */
    static int badge() {
        // Keeps the count of the last BADGE_COUNT_UPDATE broadcast, or -1 if none was sent.
        int count = -1;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                count = i.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void badgeCountsUnreadPushesAndADismissedOrOpenedOneDropsOff() throws Exception {
        // One launcher is registered both as the home activity and for the badge broadcast, so the
        // badge update has a launcher to resolve to.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        ApiConfig.setBaseUrl(NewsServer.start());
        // a push without an id is dismissed, a topic push is opened
        Notification first = deliver("type", "browser", "title", "One", "url", "http://127.0.0.1/1");
        Intent topic = tap(deliver("type", "topic", "push_id", "t1", "title", "Topic",
                "news", "{\"id\":\"n013\",\"type\":\"news\",\"title\":\"Cup final\"}"));
        // Two unread pushes give a badge of 2. Firing the first one's delete intent drops it to 1,
        // and opening the topic screen with its tap intent drops it to 0.
        await(() -> badge() == 2);
        first.deleteIntent.send();
        await(() -> badge() == 1);
        Robolectric.buildActivity(SpecialNewsActivity.class, topic).setup();
        await(() -> badge() == 0);
        // an "activity" push opens the screen it names
        Intent search = tap(deliver("type", "activity", "push_id", "a2", "activity", NewsSearchActivity.class.getName()));
        // The activity push counts until NewsSearchActivity is built from its intent, which brings
        // the badge back to 0.
        await(() -> badge() == 1);
        Robolectric.buildActivity(NewsSearchActivity.class, search).setup();
        await(() -> badge() == 0);
    }

    /** The unread pushes that the badge shows, once the database has done what was asked before. */
    static int unread() throws Exception {
        // A one-element array lets the callback write the result. null means the count has not
        // arrived yet.
        Integer[] count = {null};
        new PushStore().queryCount(null, n -> count[0] = n);
        await(() -> count[0] != null);
        return count[0];
    }

    @Test
    public void aPushOfNewsAlreadyShownShowsNothingAndIsNotCounted() throws Exception {
        String news = "{\"id\":\"n013\",\"type\":\"news\",\"title\":\"Cup final\"}";
        // p5 is shown and counted. p6 repeats the same news id, and b7 adds one more, so two
        // unread pushes are expected.
        deliver("type", "article", "push_id", "p5", "news", news);
        // the same news under another push id shows nothing
        send("type", "article", "push_id", "p6", "news", news);
        deliver("type", "browser", "push_id", "b7", "title", "Page", "url", "http://127.0.0.1/p");
        assertEquals(2, unread());
    }

    @Test
    public void aTapOnAPushThatTheTrayShowedOpensItsArticle() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        // the launcher intent with the push's data, as Firebase hands it over
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("google.message_id", "0:1").putExtra("from", "sender").putExtra("language", "en")
                .putExtra("type", "article").putExtra("push_id", "p2").putExtra("pull_news", "true");
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // peek waits without consuming the intent, so getNextStartedActivity can still read it
        // below.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), screen(opened));
        assertEquals("p2", opened.getStringExtra("push_id"));
    }

    static String serverTokens() throws Exception {
        // Reads the whole PUSH_TOKENS listing from the server as one string.
        return new Scanner(new URL(ApiConfig.apiUrl + ApiConfig.PUSH_TOKENS).openStream()).useDelimiter("\\A").next();
    }

    @Test
    public void newTokenIsBoundOnTheServerAndARebindUnbindsIt() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        // An ACTION_NEW_TOKEN intent carries the token "tk-1" to the service.
        Robolectric.buildService(PushMessageService.class, new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra("token", "tk-1")).create().startCommand(0, 1);
        await(() -> PushPrefs.getInstance().getGcmToken().equals("tk-1"));
        assertTrue(serverTokens().contains("\"token\":\"tk-1\""));
        assertTrue(serverTokens().contains("\"where\":\"onNewToken\""));

        // After rebind the test expects the old token to leave the server and the stored token to
        // become an empty string.
        TokenUnbinder.getInstance().rebind();
        await(() -> !serverTokens().contains("tk-1"));
        assertEquals("", PushPrefs.getInstance().getGcmToken());
    }
}
