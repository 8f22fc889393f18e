/*
 * Robolectric test for the video slider holder. It inflates the slider layout, builds the holder
 * with 56 as its second argument and binds two videos. It lays the card out 1080 pixels wide so
 * the inner RecyclerView creates both rows. It then checks that the title equals the movies string
 * resource, and that clicking the second row starts ImmerseVideoActivity with that video as the
 * "news" extra.
 */
package com.belvalin.adapters.vh.recycler.news.oye.video.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.immerse.ImmerseVideoActivity;
import com.belvalin.res.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A movies slider shows its title and its videos; a tapped video opens the immerse player. */
@RunWith(RobolectricTestRunner.class)
public class TrendingVideoVHTest {

    /**
     * Each video gets the given id and a title built from it, so "v2" gives "Video v2"; only the
     * id is checked in the started intent.
     */
    private static NewsItem video(String id) {
        NewsItem item = NewsItem.create();
        item.newsId = id;
        item.title = "Video " + id;
        return item;
    }

    @Test
    public void moviesSliderOpensTheTappedVideo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View card = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.news_item_video_slider,
                new FrameLayout(activity), false);
        TrendingVideoVH holder = new TrendingVideoVH(card, 56);
        holder.updateUI(Arrays.asList(video("v1"), video("v2")));
        // Without measure and layout the inner list has no child views to click.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        card.layout(0, 0, 1080, card.getMeasuredHeight());
        assertEquals(activity.getString(AppResources.Strings.movies),
                ((TextView) card.findViewById(AppResources.IdRes.tv_title)).getText().toString());

        holder.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImmerseVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 is the second bound video, so the "news" extra read back as a NewsItem must carry
        // id v2.
        assertEquals("v2", ((NewsItem) intent.getParcelableExtra("news")).newsId);
    }
}
