/*
 * Robolectric test that inflates the trending category card, binds two channel items to its holder
 * and lays the card out 1080 pixels wide so the inner grid creates its child views, then clicks
 * tiles. The grid is expected to hold one tile per channel plus a trailing tile. Clicking the
 * second tile must start an activity whose "category" extra is that channel's key. Clicking the
 * trailing tile must post exactly one CityChangedEvent of type 3 on the default EventBus.
 */
package com.belvalin.adapters.vh.recycler.news.oye.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvalin.beans.ChannelItem;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.res.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The trending category grid: a tile opens its category, the last "more" tile asks for Explore. */
@RunWith(RobolectricTestRunner.class)
public class TrendingCategoryViewHolderTest {
    /**
     * Subscriber that records the type of each CityChangedEvent it receives, so the test can check
     * that exactly one event was posted and what its type was.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        public void onEvent(CityChangedEvent event) {
            types.add(event.type);
        }
    }

    /**
     * The given string serves as both the channel's name and its key, so the started intent's
     * "category" extra can be compared directly with the key.
     */
    private static ChannelItem channel(String key) {
        ChannelItem item = new ChannelItem(key, key, 0, false);
        item.key = key;
        item.color = "#3b6fb6";
        return item;
    }

    @Test
    public void tileOpensItsCategoryAndMoreAsksForExplore() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View card = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.trending_category_list_item_layout,
                new FrameLayout(activity), false);
        TrendingCategoryViewHolder holder = new TrendingCategoryViewHolder(card);
        holder.updateUI(Arrays.asList(channel("sports"), channel("movies")));
        // Measuring and laying out the card makes the RecyclerView create its children; without
        // these calls getChildCount would stay 0. AT_MOST 1920 lets the card choose its own
        // height.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        card.layout(0, 0, 1080, card.getMeasuredHeight());
        RecyclerView grid = (RecyclerView) card.findViewById(com.belvalin.res.R.id.cate_recyclerview);
        // Two channels give three children: tile 0 is sports, tile 1 is movies and tile 2 is the
        // trailing tile.
        assertEquals(3, grid.getChildCount());

        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("movies", intent.getStringExtra("category"));

        Events events = new Events();
        // The subscriber is registered only around this click, so it sees no events posted by
        // earlier steps.
        EventBus.getDefault().register(events);
        grid.getChildAt(2).performClick();
        EventBus.getDefault().unregister(events);
        assertEquals(Arrays.asList(3), events.types);
    }
}
