/*
 * Exercises NewsListFragment against a stub news server whose base URL goes to ApiConfig before
 * any list is opened. setUp opens the "top news" list through openList, which other tests also
 * call. Tests then idle the main looper until the adapter's data set matches an expectation.
 * awaitRows is the usual wait: it idles and sleeps so answers from other threads can post back,
 * and it also waits out adapter placeholders. The fragment and activity fields are shared state,
 * and tearDown removes whichever fragment they point at last.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvalin.AppConfig;
import com.belvalin.adapters.vh.recycler.news.image.NewsGalleryHolder;
import com.belvalin.adapters.vh.recycler.news.local.LocalNewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.news.NewsJsonParser;
import com.belvalin.push.PushDeliveryTest;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/** A category list: its first page from the server, pull to refresh, load more, the location card. */
@RunWith(RobolectricTestRunner.class)
public class FeedPagingTest {
    /**
     * Host of the current fragment; reassigned together with fragment when a test opens another
     * list.
     */
    private Activity activity;
    private NewsListFragment fragment;

    @Before
    public void setUp() throws Exception {
        // The server runs and its URL is set before the fragment is attached, because the list
        // fetches its first page on its own once attached and the tests only wait afterwards.
        ApiConfig.setBaseUrl(NewsServer.start());
        fragment = openList("top news");
        activity = fragment.getActivity();
    }

    /** A list of the category on a screen of its own, as a tab shows it. */
    public static NewsListFragment openList(String category) {
        // setup() takes the bare activity through to resumed, so the fragment added below is laid
        // out at once.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsListFragment list = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        list.setArguments(args);
        // commitNow attaches synchronously, so getActivity and getView work as soon as this
        // returns; android.R.id.content makes the list fill the window.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    @After
    public void tearDown() {
        // Only the fragment the field points at is removed; after
        // anItemTheServerMarksGetsAnAdRowBelowIt that is the sports list.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
    }

    private List<NewsItem> rows() {
        // Read fresh on each call, so polling loops see rows added by later loads.
        return fragment.getAdapter().getDataSet();
    }

    /**
     * Joins the first count ids, skipping the separator while the builder is empty; n011 then n012
     * gives "[n011, n012]". subList throws if fewer than count rows exist.
     */
    private String ids(int count) {
        StringBuilder b = new StringBuilder();
        for (NewsItem item : rows().subList(0, count)) {
            b.append(b.length() == 0 ? "" : ", ").append(item.newsId);
        }
        return "[" + b + "]";
    }

    /** Runs the main looper until the list holds count rows, at most 10 s. */
    private void awaitRows(int count) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s bound; the loop also continues while the adapter
        // reports a placeholder, so a list briefly holding count placeholder rows does not end the
        // wait.
        for (int i = 0; i < 500 && (rows().size() != count || fragment.getAdapter().hasPlaceholder()); i++) {
            // Runs queued main-thread work such as posted network answers; the sleep gives
            // background threads time to deliver them.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Reports the actual size if the bound ran out first.
        assertEquals(count, rows().size());
    }

    @Test
    public void firstPageOpensARowAndPullToRefreshBringsNewerItemsOnTop() throws Exception {
        // The stub's first page holds ten rows, n001 first.
        awaitRows(10);
        assertEquals("n001", rows().get(0).newsId);
        // Tapping the first row opens its article.
        fragment.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click started the detail screen for a result. Position 1 opening n001 shows that
        // adapter positions run one ahead of data rows, which the location card test also relies
        // on.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n001", NewsDetailHelper.fromIntent(opened).newsId);

        // The gallery item has its own row type.
        fragment.getRecyclerView().scrollToPosition(6);
        // scrollToPosition only requests a layout; idling runs it so a holder exists at position
        // 6.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getRecyclerView().findViewHolderForAdapterPosition(6) instanceof NewsGalleryHolder);

        // Setting the refreshing state starts the reload without any touch gesture.
        fragment.getRecyclerView().setRefreshing(true);
        // The two new items, then the "last read here" row, then the first page.
        awaitRows(13);
        // 13 rows = 2 new items + 1 marker row (id no-id-mark) + the 10 rows of the first page.
        assertEquals("[n011, n012, no-id-mark, n001]", ids(4));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        awaitRows(10);
        // A distance far past the content reaches the end and triggers the next page; the stub
        // adds two rows (10 to 12), the last being n012.
        fragment.getRecyclerView().scrollBy(0, 100000);
        awaitRows(12);
        assertEquals("n012", rows().get(11).newsId);
    }

    @Test
    public void theCricketChannelShowsItsSectionsOnTop() throws Exception {
        Intent open = new Intent(activity, CategoryNewsActivity.class).putExtra("category", "cricket");
        // The category screen builds its own NewsListFragment in R.id.fragment_container from the
        // "category" extra.
        CategoryNewsActivity screen = Robolectric.buildActivity(CategoryNewsActivity.class, open).setup().get();
        final NewsListFragment cricket = (NewsListFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Uses the shared wait from PushDeliveryTest; the cricket channel's first answer is two
        // section rows.
        PushDeliveryTest.await(() -> cricket.getAdapter().getItemCount() == 2);
        List<NewsItem> sections = cricket.getAdapter().getDataSet();
        assertEquals("Match reports", sections.get(0).title);
        // A section row carries its stories in a parcelable list extra, and Match reports starts
        // with n013.
        assertEquals("n013", ((NewsItem) sections.get(0).getParcelableListExtra().get(0)).newsId);
        assertEquals("Schedule", sections.get(1).title);
        // Position 1 again shows data row 0, the first section.
        View card = cricket.getRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Match reports", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        // the stories' answer after the sections': under them, with no "last read" row
        cricket.presenter.addNewsToHead(new ArrayList<>(Collections.singletonList(
                NewsJsonParser.parseItem(new JSONObject().put("id", "c1").put("category", "cricket")))));
        // No looper idle comes before these checks, so addNewsToHead takes effect synchronously
        // here.
        assertEquals("c1", sections.get(2).newsId);
        assertEquals(3, sections.size());
    }

    @Test
    public void aFailedLocationLookupShowsOnTheLocationCard() throws Exception {
        // The first page is awaited before clearing, so its answer can't land in the list after
        // the card is added.
        awaitRows(10);
        NewsItem card = NewsItem.create();
        // Item type 36 makes the adapter bind a LocalNewsViewHolder, the cast made at position 1
        // below.
        card.itemType = 36;
        fragment.getAdapter().clear();
        fragment.getAdapter().addItems(Collections.singletonList(card));
        ActivityResultEvent failed = new ActivityResultEvent();
        // Type 2 and result 2 are the values this test posts as the failed lookup.
        failed.type = 2;
        failed.result = 2;
        EventBus.getDefault().post(failed);
        // Idling delivers the default-bus post to the fragment and rebinds the card.
        shadowOf(Looper.getMainLooper()).idle();
        LocalNewsViewHolder row = (LocalNewsViewHolder) fragment.getRecyclerView().findViewHolderForAdapterPosition(1);
        assertEquals(activity.getString(R.string.dog_no),
                ((TextView) row.itemView.findViewById(R.id.set_location_tv)).getText().toString());
    }

    @Test
    public void anItemTheServerMarksGetsAnAdRowBelowIt() throws Exception {
        // the placement the config sync stores
        AppConfig.getPrefs().edit().putString("list_ad_id", "ca-app-pub-test/1").apply();
        // A second list is opened after the placement is stored; the one from setUp was opened
        // before it existed.
        fragment = openList("sports");
        activity = fragment.getActivity();
        // Same 10 s bound as awaitRows, but polling a condition instead of a count.
        for (int i = 0; i < 500 && !adBelow("n014"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(adBelow("n014"));
    }

    /**
     * True only when the row right after id has an adItem. The i + 1 bound keeps a match on the
     * last row from reading past the end, and a missing id gives false.
     */
    private boolean adBelow(String id) {
        List<NewsItem> rows = rows();
        for (int i = 0; i + 1 < rows.size(); i++) {
            if (id.equals(rows.get(i).newsId)) {
                return rows.get(i + 1).adItem != null;
            }
        }
        return false;
    }
}
