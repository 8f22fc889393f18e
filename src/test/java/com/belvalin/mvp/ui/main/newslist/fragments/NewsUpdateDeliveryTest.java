/*
 * Checks that a NewsUpdateEvent on the default EventBus updates the matching row of a
 * NewsListFragment. The adapter is cleared and given one item with one like. A second item with
 * the same id and category but seven likes is posted, and after idling the row reads 7.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.belvalin.beans.NewsItem;
import com.belvalin.bus.events.NewsUpdateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class NewsUpdateDeliveryTest {

    /**
     * Calls differ only in likeCount, so both items share newsId n1 and category rec.
     */
    private static NewsItem item(int likeCount) {
        NewsItem item = NewsItem.create();
        item.newsId = "n1";
        item.category = "rec";
        item.likeCount = likeCount;
        return item;
    }

    @Test
    public void likeOnAnotherScreenReachesTheListShowingTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("category", "rec");
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Clearing first drops anything already in the list, so position 0 holds the test item.
        fragment.adapter.clear();
        fragment.adapter.addItems(Collections.singletonList(item(1)));

        // As LikePresenter posts it after a like (type 3: not a video).
        EventBus.getDefault().post(NewsUpdateEvent.create(item(7), 3));
        // Idling delivers the post to the fragment on the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals(7, ((NewsItem) fragment.adapter.getItem(0)).likeCount);
    }
}
