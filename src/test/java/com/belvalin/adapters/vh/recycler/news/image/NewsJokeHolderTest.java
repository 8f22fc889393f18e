/*
 * Tests for picture cards. A joke card's still image opens the image browser with a pager over all
 * of the card's images, and a GIF path opens ImageDetailDialog instead. Rebinding a recycled
 * holder shows the picture again. A picture whose width or height is 0 is laid out as a square,
 * both on joke cards and on type-11 big-picture cards. A null image list binds without changing
 * the layout params.
 */
package com.belvalin.adapters.vh.recycler.news.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvalin.adapters.mixed.NewsViewHolderFactory;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.dialog.ImageDetailDialog;
import com.belvalin.res.AppResources;
import com.simple.imagebrowser.ImageBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picture cards: a joke card's still image pages through the card's images, a GIF opens full screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsJokeHolderTest {

    /**
     * Depth-first search for the first ViewPager in a view tree, used to reach the browser's
     * pager. It returns null if there is none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        // The instanceof test in the loop condition stops views that are not groups before the
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void stillImageOpensTheBrowserAndGifTheDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewsJokeHolder holder = new NewsJokeHolder(LayoutInflater.from(activity)
                .inflate(AppResources.LayoutRes.news_item_joke, new FrameLayout(activity), false));
        NewsItem news = NewsItem.create();
        // Two images, so the browser's pager should hold two pages.
        news.images.add(new ImageItem("http://127.0.0.1/a.jpg", 100, 100));
        news.images.add(new ImageItem("http://127.0.0.1/b.jpg", 100, 100));
        holder.attachNewsItem(0, news);
        // Sets up tap handling for this item, with the second argument null.
        holder.setOnItemClickListener(news, null);

        holder.newsImageView.performClick();
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser instanceof ImageBrowser && browser.isShowing());
        // The pager's adapter count equals the number of images on the card.
        assertEquals(2, pager(browser.getWindow().getDecorView()).getAdapter().getCount());

        // Giving the first image a .gif path makes the same tap open ImageDetailDialog instead of
        // the browser.
        news.images.get(0).setPath("/sdcard/a.gif");
        holder.newsImageView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDetailDialog);
    }

    /** A recycled card shows the picture again after a card without one; a picture of unknown size is a square. */
    @Test
    public void pictureAfterACardWithoutOneShowsAndAnUnknownSizeIsSquare() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewsJokeHolder holder = new NewsJokeHolder(LayoutInflater.from(activity)
                .inflate(AppResources.LayoutRes.news_item_joke, new FrameLayout(activity), false));
        // The first binding has no images, so the recycled holder is next bound to an item that
        // has one.
        holder.attachNewsItem(0, NewsItem.create());
        NewsItem news = NewsItem.create();
        // A width and height of 0 mean the size is unknown.
        news.images.add(new ImageItem("http://127.0.0.1/a.jpg", 0, 0));
        holder.attachNewsItem(1, news);

        assertEquals(View.VISIBLE, holder.newsImageView.getVisibility());
        // The view gets a positive width and a height equal to it.
        assertTrue(holder.newsImageView.getLayoutParams().width > 0);
        assertEquals(holder.newsImageView.getLayoutParams().width, holder.newsImageView.getLayoutParams().height);
    }

    /** A big-picture card (type 11) binds a picture of unknown size as a square, and a card without a picture list. */
    @Test
    public void bigPictureOfUnknownSizeIsSquareAndNoListBindsPlain() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Created through the factory for type 11 and cast to NewsImageHolder.
        NewsImageHolder holder = (NewsImageHolder) new NewsViewHolderFactory().createViewHolder(new FrameLayout(activity), 11);
        NewsItem news = NewsItem.create();
        news.itemType = 11;
        // A width of 0 still counts as an unknown size despite the known height, so the picture is
        // made square.
        news.images.add(new ImageItem("http://127.0.0.1/a.jpg", 0, 300));
        holder.attachNewsItem(0, news);
        ViewGroup.LayoutParams params = holder.newsImageView.getLayoutParams();
        assertEquals(params.width, params.height);

        // With a null image list, binding must not throw and must keep the same layout params.
        news.images = null;
        holder.attachNewsItem(0, news);
        assertEquals(params, holder.newsImageView.getLayoutParams());
    }
}
