package com.belvalin.adapters.vh.recycler.news.oye.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.newsdetail.utils.NewsDetailHelper;
import com.belvalin.res.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A news banner page opens its article; one page shows no indicator. */
@RunWith(RobolectricTestRunner.class)
public class TrendingNewsViewHolderTest {

    @Test
    public void bannerPageOpensItsArticle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View card = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.trending_news_item_layout,
                new FrameLayout(activity), false);
        TrendingNewsViewHolder holder = new TrendingNewsViewHolder(card);
        NewsItem story = NewsItem.create();
        story.newsId = "n002";
        story.title = "Trending story";
        holder.updateUI(Collections.singletonList(story));
        assertEquals(View.GONE, holder.bannerIndicator.getVisibility());

        activity.setContentView(card);
        shadowOf(Looper.getMainLooper()).idle();
        holder.bannerView.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("n002", NewsDetailHelper.fromIntent(detail).newsId);
    }
}
