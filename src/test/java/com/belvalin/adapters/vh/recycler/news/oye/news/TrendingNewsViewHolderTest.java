/*
 * Robolectric tests for the trending news card holder, which shows stories in a banner pager with
 * an indicator beneath it. The first test binds one story and expects the indicator to be hidden.
 * It then attaches the card and idles the main looper so the banner builds its page. Clicking that
 * page must start an intent whose story id, read back through NewsDetailHelper, matches the bound
 * one. The second test counts the drawPath calls the indicator makes for three pages. It then
 * clears the banner's adapter while six seconds of queued looper work run, and none of that work
 * may throw.
 */
package com.belvalin.adapters.vh.recycler.news.oye.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** A news banner page opens its article; one page shows no indicator; three show three steps. */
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
        // With a single story the indicator is set to GONE.
        assertEquals(View.GONE, holder.bannerIndicator.getVisibility());

        activity.setContentView(card);
        // Idling the main looper runs the pending layout, so the banner has a page at index 0 to
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        holder.bannerView.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("n002", NewsDetailHelper.fromIntent(detail).newsId);
    }

    @Test
    public void threeStoriesShowThreeStepsAndTheBannerTurnsAndEmptiesSafely() {
        // The configuration change is sent before any adapter is set, so the banner must handle it
        // while it has no pages.
        TrendingNewsViewHolder holder = new TrendingNewsViewHolder(LayoutInflater.from(
                Robolectric.setupActivity(Activity.class)).inflate(AppResources.LayoutRes.trending_news_item_layout, null));
        // the phone turns before the card is bound
        holder.bannerView.dispatchConfigurationChanged(new Configuration());

        NewsItem story = NewsItem.create();
        // The same story three times is enough, because the indicator counts pages, not distinct
        // items.
        NewsBannerAdapter adapter = new NewsBannerAdapter(Arrays.asList(story, story, story), NewsBannerInnerVH.class);
        holder.bannerIndicator.setAdapter(adapter);
        final int[] paths = {0};
        // This Canvas subclass only counts drawPath calls and draws nothing, so the assert depends
        // on how many paths the indicator emits, not on pixels.
        holder.bannerIndicator.draw(new Canvas() {
            public void drawPath(Path path, Paint paint) {
                paths[0]++;
            }
        });
        // three lines, the first drawn once more as the current one
        assertEquals(4, paths[0]);

        // the pages go while auto-play runs
        holder.bannerView.setAdapter(adapter);
        // Clearing the adapter right after setting it, then advancing six seconds, runs any
        // auto-play callbacks queued for pages that no longer exist; the test passes only if none
        // of them throws.
        holder.bannerView.setAdapter(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
