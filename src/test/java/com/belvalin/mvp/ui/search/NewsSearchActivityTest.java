/*
 * Fills the local news server with 21 uploaded videos, opens the search screen and runs three
 * searches by typing into its input and firing the IME search action. Results are watched through
 * the adapter's data set list, which await polls while advancing the main looper; each search's
 * checks wait for an exact list size before reading items.
 */
package com.belvalin.mvp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.belvalin.beans.NewsItem;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.AppResources;
import com.belvalin.stubserver.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/** Searching two words lists the server's matching items a page at a time, with the words marked in news titles. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityTest {

    interface Done {
        boolean done();
    }

    /**
     * Each of up to 100 rounds advances the looper clock by 50 ms, so delayed posts also run, and
     * sleeps 50 ms of real time for the network; after about 5 s the assertion fails with "no
     * answer".
     */
    private static void await(Done done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.done(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("no answer", done.done());
    }

    /** The uploads stay in the server: the next test gets a fresh one. */
    @After
    public void stopServer() {
        NewsServer.stop();
    }

    @Test
    public void twoWordsArePagedHighlightedAndNoMatchIsEmpty() throws Exception {
        String base = NewsServer.start();
        ApiConfig.setBaseUrl(base);
        for (int i = 0; i < 21; i++) {
            // Titles run from "Boat race in Delhi 0" to "Boat race in Delhi 20", with + encoding
            // the spaces, so every upload holds both search words.
            HttpURLConnection c = (HttpURLConnection) new URL(base + "videos/upload/?title=Boat+race+in+Delhi+" + i).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // Writing one byte gives the POST a body; getResponseCode then completes the request.
            c.getOutputStream().write(1);
            assertEquals(200, c.getResponseCode());
        }
        final NewsSearchActivity activity = Robolectric.buildActivity(NewsSearchActivity.class).setup().get();
        final NewsSearchActivity.SearchFragment results = (NewsSearchActivity.SearchFragment) activity.createFragment();
        // Fetched once: every later check reads this same list, so it only sees new results if the
        // adapter refills it rather than replacing it.
        final List<?> items = results.getAdapter().getDataSet();

        // 21 uploaded videos and two news items hold both words: 20 come first, the rest on loading more.
        activity.searchInput.setText("in  delhi");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(new Done() {
            public boolean done() {
                return items.size() == 20;
            }
        });
        assertEquals("u21", ((NewsItem) items.get(0)).newsId);

        // Loading more adds the 3 remaining hits: 21 videos plus 2 news items make 23.
        results.onLoadMore();
        await(new Done() {
            public boolean done() {
                return items.size() == 23;
            }
        });
        results.getRecyclerView().scrollToPosition(23);
        // Item 21's title is waited on rather than read at once, since its markup is expected to
        // change only after the scroll reaches that row.
        await(new Done() {
            public boolean done() {
                return ((NewsItem) items.get(21)).title.startsWith("Marathon");
            }
        });
        // Marking keeps the stored case, "Delhi", although the search typed "delhi".
        assertEquals("Marathon runners brave cold <font color=\"red\">in</font> <font color=\"red\">Delhi</font>",
                ((NewsItem) items.get(21)).title);

        // a video hit's title shows as a news hit's
        activity.searchInput.setText("cricket");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(new Done() {
            public boolean done() {
                return items.size() == 3;
            }
        });
        results.getRecyclerView().scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<font color=\"red\">Cricket</font> highlights: final over thriller", ((NewsItem) items.get(2)).title);

        // No item holds both words, so the list must empty and the no-news tip become visible.
        activity.searchInput.setText("delhi cat");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(new Done() {
            public boolean done() {
                return items.isEmpty() && results.getView().findViewById(AppResources.IdRes.no_news_tips_tv).getVisibility() == View.VISIBLE;
            }
        });
    }
}
