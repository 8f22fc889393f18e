/*
 * Binds the Facebook media ad holder and the Google content ad holder to ad rows built in the
 * test, then checks the views, the click record and the ad container.
 */
package com.belvalin.adapters.vh.recycler.news.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvalin.AppConfig;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.AppResources;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewHoldersTest {

    /**
     * Inflates against a spare FrameLayout so layout params resolve without attaching the view.
     */
    private static View inflate(Context c, int layout) {
        return LayoutInflater.from(c).inflate(layout, new FrameLayout(c), false);
    }

    /**
     * Builds an ad row of the given item type whose ad carries a title, an action text and the ad
     * network's object as payload.
     */
    private static NewsItem adRow(int type, Object payload) {
        NewsItem item = NewsItem.create();
        item.itemType = type;
        item.adItem = NativeAdItem.create();
        item.adItem.title = "Stand-in ad";
        item.adItem.actionText = "Open";
        item.adItem.payload = payload;
        return item;
    }

    @Test
    public void facebookMediaRowRecordsItsClickAndGoogleRowShowsTheAd() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);

        NewsItem fb = adRow(16, new NativeAd(app, "fb_feed"));
        FacebookMediaAdViewHolder fbHolder =
                new FacebookMediaAdViewHolder(inflate(app, AppResources.LayoutRes.news_ad_media_item_layout));
        fbHolder.attachNewsItem(0, fb);
        // Bound a second time, to check that rebinding does not add another ad-choices view.
        fbHolder.attachNewsItem(0, fb);
        // bound again, the row shows one ad-choices icon
        assertEquals(1, ((ViewGroup) fbHolder.itemView.findViewById(AppResources.IdRes.news_ad_choices_container)).getChildCount());
        fbHolder.itemView.performClick();
        // The media row's own listener ran, and the click time was stored.
        assertTrue(fb.extras.getBoolean("click_ad"));
        // The default of 0 means no stored time, so a value greater than 0 shows the click was
        // recorded.
        assertTrue(app.getSharedPreferences("ad_click", Context.MODE_PRIVATE).getLong("click_time", 0) > 0);

        // Type 27 is the Google content row, and its payload is a NativeContentAd built with an
        // empty listener.
        NewsItem google = adRow(27, new NativeContentAd(new AdListener() {
        }));
        GoogleContentMediaAdViewHolder googleHolder = new GoogleContentMediaAdViewHolder(
                inflate(app, AppResources.LayoutRes.news_google_content_ad_item_layout));
        googleHolder.attachNewsItem(0, google);
        // Binding puts the row in a NativeContentAdView container, and the title shows in the
        // shared title view.
        assertTrue(googleHolder.container instanceof NativeContentAdView);
        assertEquals("Stand-in ad", ((TextView) googleHolder.itemView
                .findViewById(AppResources.IdRes.news_item_title_tv)).getText().toString());
    }
}
