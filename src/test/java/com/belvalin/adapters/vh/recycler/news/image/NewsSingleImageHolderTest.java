package com.belvalin.adapters.vh.recycler.news.image;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvalin.adapters.mixed.NewsViewHolderFactory;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A big-picture card (type 11) binds a picture of unknown size, and a card without a picture list. */
@RunWith(RobolectricTestRunner.class)
public class NewsSingleImageHolderTest {

    @Test
    public void unknownSizeGivesASquareAndNoListBindsPlain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewsImageHolder holder = (NewsImageHolder) new NewsViewHolderFactory().createViewHolder(new FrameLayout(activity), 11);
        NewsItem news = NewsItem.create();
        news.itemType = 11;
        news.images.add(new ImageItem("http://127.0.0.1/a.jpg", 0, 300));
        holder.attachNewsItem(0, news);
        ViewGroup.LayoutParams params = holder.newsImageView.getLayoutParams();
        assertEquals(params.width, params.height);

        news.images = null;
        holder.attachNewsItem(0, news);
        assertEquals(params, holder.newsImageView.getLayoutParams());
    }
}
