/*
 * Tests the article detail flow against the stub server. NewsNavigator picks a detail activity by
 * item type with request code 1000. The detail loads its article and comments, and its result
 * gives the list row new counts. A favorite is set on the detail and removed under Me. The gallery
 * browser fills its images and related list, and read and share counts are read back from the
 * server through load(). await polls the main looper; openDetail and load wrap the repeated steps
 * of opening a detail and fetching an article.
 */
package com.belvalin.mvp.ui.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.adapters.action.RowActionsTest;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ApiCallback;
import com.belvalin.mvp.ui.gallery.GalleryBrowserActivity;
import com.belvalin.mvp.ui.main.fragments.MeFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.main.newslist.utils.navigation.NewsNavigator;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.network.ActionResult;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.network.parser.news.NewsJsonParser;
import com.belvalin.network.request.ApiFactory;
import com.belvalin.push.PushDeliveryTest;
import com.belvalin.queue.RequestQueueHolder;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void setUp() throws Exception {
        // Every test's requests go to the local stub server.
        ApiConfig.setBaseUrl(NewsServer.start());
    }

    /**
     * Parses an item from JSON with only an id and a type, as the feed's parser reads it.
     */
    private static NewsItem item(String id, String type) throws Exception {
        return NewsJsonParser.parseItem(new JSONObject().put("id", id).put("type", type));
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not reached", condition.holds());
    }

    /**
     * The condition that await polls.
     */
    interface Condition {
        boolean holds();
    }

    @Test
    public void eachItemTypeOpensItsDetailScreen() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is an item type and the simple class name of the detail activity it must open.
        String[][] cases = {{"news", "NewsDetailActivity"}, {"image", "ImageDetailActivity"},
                {"funny", "GifDetailActivity"}, {"youtube_video", "VideoDetailActivity"}};
        for (String[] c : cases) {
            NewsItem item = item("n001", c[0]);
            NewsNavigator.openNewsDetail(list, item, null);
            ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
            // replaceAll drops everything up to the last dot, so a full or short class name
            // compares as its simple name.
            assertEquals(c[1], started.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // The list's later onActivityResult is called with this same code.
            assertEquals(1000, started.requestCode);
            assertEquals(item, NewsDetailHelper.fromIntent(started.intent));
        }
    }

    @Test
    public void theDetailShowsTheServersArticleAndTheListGetsItsCountsBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("category", "rec");
        fragment.setArguments(args);
        // commitNow adds the fragment at once, so its adapter is ready on the next lines.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NewsItem item = item("n002", "news");
        // The list holds item.copy() while the detail is opened with item itself; the counts
        // checked at the end are read from the list's row.
        final NewsItem row = item.copy();
        // Clearing first leaves the row alone at index 0, the position given to
        // jumpToDetailActivity.
        fragment.getAdapter().clear();
        fragment.getAdapter().addItems(Collections.singletonList(row));

        // The comment button of a row.
        NewsDetailPresenter.jumpToDetailActivity(host, 0, item, "main", "comment");
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.detail_title_tv);
        await(new Condition() {
            public boolean holds() {
                return title.getText().length() > 0;
            }
        });
        assertEquals("Parliament passes new data protection bill", title.getText().toString());
        assertEquals("The bill sets rules for how companies keep personal data.",
                ((TextView) detail.findViewById(R.id.detail_content_tv)).getText().toString().trim());

        detail.finish();
        // The fragment gets the finished detail's result code and intent under request code 1000,
        // and the row must then show 10 likes and 2 comments.
        fragment.onActivityResult(1000, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(10, row.likeCount);
        assertEquals(2, row.commentCount);
    }

    /** The detail of a row as a tap opens it, once its article came. */
    private static NewsDetailActivity openDetail(String id) throws Exception {
        // Opens a row through the navigator, builds the detail from the captured intent and waits
        // until the title from the server is shown.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsNavigator.openNewsDetail(list, item(id, "news"), null);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        PushDeliveryTest.await(() -> ((TextView) detail.findViewById(R.id.detail_title_tv)).length() > 0);
        return detail;
    }

    @Test
    public void theDetailListsTheArticlesComments() throws Exception {
        ViewGroup comments = (ViewGroup) openDetail("n002").findViewById(R.id.detail_comments_layout);
        // The article n002 is expected to have two comments, in the server's order.
        assertEquals(2, comments.getChildCount());
        assertEquals("Priya S.", ((TextView) comments.getChildAt(0).findViewById(R.id.comment_creator_name_tv)).getText().toString());
        assertEquals("Who will check that companies follow them?",
                ((TextView) comments.getChildAt(1).findViewById(R.id.comment_content_tv)).getText().toString());
    }

    /** Saved on the detail, listed under Me, removed there: the server follows each step. */
    @Test
    public void aFavoriteFromTheDetailIsListedUnderMeAndRemovedThere() throws Exception {
        final ImageView favorite = (ImageView) openDetail("n012").findViewById(R.id.detail_favorite_iv);
        // the control shows once the stored state is known
        PushDeliveryTest.await(() -> favorite.getDrawable() != null);
        favorite.performClick();
        // RowActionsTest.served gives the server's state for the id; the favorite flag must turn
        // true, then the icon must switch to the selected drawable.
        PushDeliveryTest.await(() -> RowActionsTest.served("n012").getBoolean("favorite"));
        PushDeliveryTest.await(() -> shadowOf(favorite.getDrawable()).getCreatedFromResId() == R.drawable.detail_favorite_select_icon);

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        MeFragment me = new MeFragment();
        main.getFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // The Me screen's menu is the second child of its root view.
        RecyclerView menu = (RecyclerView) ((ViewGroup) me.getView()).getChildAt(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first gives the menu rows holders; position 2 opens the favorites list in
        // CategoryNewsActivity.
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        CategoryNewsActivity screen = Robolectric.buildActivity(CategoryNewsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final NewsListFragment favorites = (NewsListFragment) screen.getFragmentManager().findFragmentById(R.id.fragment_container);
        PushDeliveryTest.await(() -> favorites.getAdapter().getItemCount() == 1);
        // With one favorite listed, its row is at holder position 1.
        favorites.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The first item of the long-press menu removes the favorite: the server flag must go
        // false and the list must then empty.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        PushDeliveryTest.await(() -> !RowActionsTest.served("n012").getBoolean("favorite"));
        PushDeliveryTest.await(() -> favorites.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theGalleryBrowserShowsTheGalleryImagesAndRelatedGalleries() throws Exception {
        // The browser is built without an intent, after the current news is set to a gallery item
        // with type "galary".
        NewsDetailHelper.setCurrentNews(item("n006", "galary"));
        final GalleryBrowserActivity browser = Robolectric.buildActivity(GalleryBrowserActivity.class).setup().get();
        final RecyclerView related = (RecyclerView) browser.findViewById(R.id.detail_related_list);
        final ViewGroup images = (ViewGroup) browser.findViewById(R.id.detail_images_layout);
        // the images and the related list come from two requests: each is waited for
        await(new Condition() {
            public boolean holds() {
                return images.getChildCount() > 0 && related.getAdapter() != null;
            }
        });
        // The gallery n006 is expected to show three images.
        assertEquals(3, images.getChildCount());
        assertTrue(related.getAdapter().getItemCount() > 0);
    }

    /**
     * Requests the article through the shared request queue and waits for the callback. A null
     * result leaves the condition false, so await fails with "not reached".
     */
    private static NewsItem load(String id) throws Exception {
        final NewsItem[] loaded = new NewsItem[1];
        ApiFactory.getArticleRequests().loadArticle(RequestQueueHolder.getInstance().getQueue(), id,
                new ApiCallback<NewsItem>() {
                    public void onComplete(ActionResult result, NewsItem data) {
                        loaded[0] = data;
                    }
                });
        await(new Condition() {
            public boolean holds() {
                return loaded[0] != null;
            }
        });
        return loaded[0];
    }

    @Test
    public void aReadWithoutDetailIsCountedByTheServer() throws Exception {
        // Reloads the article up to 20 times, 50 ms apart, until its read count is no longer zero;
        // exactly one read must be counted.
        NewsDetailPresenter.sendReadLogOnly(item("n003", "news"));
        for (int i = 0; i < 20 && load("n003").readCount == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, load("n003").readCount);
    }

    @Test
    public void sharingARowToWhatsAppCountsOneShare() throws Exception {
        // Registers a WhatsApp share activity in the shadow package manager with an ACTION_SEND
        // text/plain filter, so a share from the row finds a target.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(whatsApp, filter);
        // The count before sharing is read from the server, so the check holds whatever n004 had
        // already.
        int before = load("n004").shareCount;

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(host).inflate(R.layout.news_no_img_item_with_whatsapp, null);
        NewsItem item = item("n004", "news");
        new NewsActionHolder(row).bind(item, 0);
        row.findViewById(R.id.news_action_share).performClick();
        // The item's own count rises at once on the click, before the server answers.
        assertEquals(1, item.shareCount);

        // Polls until the server's count moves. The extra 200 ms gives a second report, if one
        // were sent, time to arrive before the assertion of exactly one more share.
        for (int i = 0; i < 20 && load("n004").shareCount == before; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(before + 1, load("n004").shareCount);
    }
}
