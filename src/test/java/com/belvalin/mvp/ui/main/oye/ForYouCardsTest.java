/*
 * Opens the "rec" feed against the stub server through FeedPagingTest.openList and checks its
 * trending cards and what follows them. The first test loads the ten cards, scrolls far down and
 * expects two stories after them. Another checks that an astrology card with no reading opens no
 * picker. The last finds each card type 50 to 59, checks the values its view shows, then changes
 * the weather card's city through a CityChangedEvent and picks another astrology sign. The await
 * helper and the clock flag decide whether the main looper's time advances. card() lays out the
 * list and reads the positions map filled during the wait.
 */
package com.belvalin.mvp.ui.main.oye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvalin.adapters.mixed.NewsViewHolderFactory;
import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.Weather;
import com.belvalin.config.CityPreference;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.mvp.ui.main.newslist.fragments.FeedPagingTest;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.news.cache.NewsCache;
import com.belvalin.resources.R;
import com.belvalin.stubserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The "For you" feed shows every trending card with its data and stores it where the store reads it back; the weather
 * refresh and the sign picker change their cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ForYouCardsTest {

    /**
     * The condition that await polls.
     */
    interface Done {
        boolean done();
    }

    /** Once the feed is in, the clock stands still: the banners' autoplay would take the time. */
    private boolean clock = true;

    /**
     * Polls up to 200 rounds. While clock is set it advances the main looper's clock by 10 ms so
     * delayed posts run. Each round also runs what is due and sleeps 40 ms. It fails with "no
     * answer" if the condition still does not hold.
     */
    private void await(Done done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.done(); i++) {
            if (clock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        assertTrue("no answer", done.done());
    }

    /**
     * Item type to index in the feed adapter. It is rebuilt on each poll of the card wait; a later
     * card of the same type overwrites an earlier one.
     */
    private final Map<Integer, Integer> positions = new HashMap<>();

    /**
     * Lays the list out 1080 wide and 60000 tall so the cards get view holders, then takes the
     * holder at the stored index plus one. Holder positions here are taken to be one past getItem
     * indexes. A type missing from positions throws a NullPointerException.
     */
    private View card(RecyclerView list, int itemType) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        return list.findViewHolderForAdapterPosition(positions.get(itemType) + 1).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The stored card of the id, as the store reads it back. */
    private static NewsItem stored(String newsId) {
        // Reads the "rec" category back through a new NewsCache and returns the item with the id,
        // or null when none matches.
        for (NewsItem item : new NewsCache().loadCategory("rec", null)) {
            if (newsId.equals(item.newsId)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void scrollingPastTheCardsBringsTheStoriesAfterThem() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        final NewsListFragment feed = FeedPagingTest.openList("rec");
        await(new Done() {
            public boolean done() {
                // The feed counts as loaded once it has ten items and no placeholder.
                return feed.getAdapter().getItemCount() == 10 && !feed.getAdapter().hasPlaceholder();
            }
        });
        // From here await only runs work already due.
        clock = false;
        // A scroll of 100000 px goes past the last card, so the next page is requested.
        feed.getRecyclerView().scrollBy(0, 100000);
        await(new Done() {
            public boolean done() {
                return feed.getAdapter().getItemCount() > 10;
            }
        });
        // the two stories after the ten cards, and no card again
        assertEquals(12, feed.getAdapter().getItemCount());
        assertEquals("n034", ((NewsItem) feed.getAdapter().getItem(11)).newsId);
    }

    @Test
    public void anAstrologyCardWithoutAReadingOpensNoPicker() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A type 55 holder bound to an empty item; tapping its change button must show no dialog.
        NewsViewHolder holder = new NewsViewHolderFactory().createViewHolder(new FrameLayout(activity), 55);
        holder.attachNewsItem(0, NewsItem.create());
        holder.itemView.findViewById(R.id.img_astrology_change).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyCardShowsItsDataAndRefreshes() throws Exception {
        ApiConfig.setBaseUrl(NewsServer.start());
        // The city is set before the feed loads, so the weather card is expected to show Mumbai.
        CityPreference.getInstance().setCityName("Mumbai");
        final NewsListFragment feed = FeedPagingTest.openList("rec");
        Activity activity = feed.getActivity();
        await(new Done() {
            public boolean done() {
                positions.clear();
                for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
                    NewsItem item = (NewsItem) feed.getAdapter().getItem(i);
                    // A card counts only if its type is in 50..59 and it already carries a
                    // parcelable or parcelable-list extra, so cards still waiting for data are
                    // skipped.
                    if (item.itemType >= 50 && item.itemType <= 59 && (item.getParcelableExtra() != null
                            || item.getParcelableListExtra() != null)) {
                        positions.put(item.itemType, i);
                    }
                }
                // Done once ten distinct types, 50 through 59, each have a card with data.
                return positions.size() == 10;
            }
        });
        final RecyclerView list = feed.getRecyclerView();

        assertEquals(5, ((RecyclerView) card(list, 50).findViewById(R.id.cate_recyclerview)).getAdapter().getItemCount());
        assertEquals("29℃", text(card(list, 54), R.id.weather_status_center_tv));
        assertEquals("Mumbai", text(card(list, 54), R.id.weather_location_tv));
        assertEquals(activity.getString(R.string.movies), text(card(list, 56), R.id.tv_title));
        assertEquals(activity.getString(R.string.tv_series), text(card(list, 58), R.id.tv_title));
        // The tv_series card is expected to list one video.
        assertEquals(1, ((RecyclerView) card(list, 58).findViewById(R.id.recycler_view_news_video)).getAdapter().getItemCount());
        // The current sign is kept to compare with the title after a new sign is picked.
        final String sign = text(card(list, 55), R.id.tv_astrology_title);
        assertTrue(sign.length() > 0);

        // The weather card's city was changed in the chooser: the card shows the new city's weather.
        clock = false;
        final NewsItem weather = (NewsItem) feed.getAdapter().getItem(positions.get(54));
        // The stored weather read back from the cache must have 29, matching the shown "29℃".
        assertEquals(29, ((Weather) stored(weather.newsId).getParcelableExtra()).temperature);
        // The view is taken before the change, so the later check reads the same card view,
        // updated in place.
        final View weatherCard = card(list, 54);
        CityPreference.getInstance().setCityName("Delhi");
        // The event names the card by news id and content type; after posting it, the item's
        // Weather is expected to change to 19.
        CityChangedEvent changed = new CityChangedEvent(1);
        changed.data.putString("news_id", weather.newsId);
        changed.data.putString("article_type", weather.contentType);
        EventBus.getDefault().post(changed);
        await(new Done() {
            public boolean done() {
                return ((Weather) weather.getParcelableExtra()).temperature == 19;
            }
        });
        assertEquals("19℃", text(weatherCard, R.id.weather_status_center_tv));

        // Another sign picked on the astrology card replaces its reading.
        final View astrology = card(list, 55);
        astrology.findViewById(R.id.img_astrology_change).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView signs = (RecyclerView) picker.findViewById(R.id.recycler_view_astrology_choose);
        // measure(0, 0) passes unspecified specs; layout at 800 by 1200 then gives the sign rows
        // holders to click.
        signs.measure(0, 0);
        signs.layout(0, 0, 800, 1200);
        // Picks position 2, or 3 when the shown sign is Gemini; the title must then differ from
        // the saved sign.
        signs.findViewHolderForAdapterPosition(sign.equalsIgnoreCase("Gemini") ? 3 : 2).itemView.performClick();
        picker.findViewById(R.id.tv_astrology_choose_ok).performClick();
        await(new Done() {
            public boolean done() {
                return !text(astrology, R.id.tv_astrology_title).equals(sign);
            }
        });
    }
}
