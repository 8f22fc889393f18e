/*
 * Robolectric test that makes the shadow package manager resolve a text/plain ACTION_SEND intent
 * aimed at WhatsApp's package. It binds two statuses to the trending status holder, moves the
 * banner to position 2 and clicks the WhatsApp button. The started intent must target that package
 * and carry the second status's title as its text once trimmed.
 */
package com.belvalin.adapters.vh.recycler.news.oye.status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvalin.beans.NewsItem;
import com.belvalin.res.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The status banner's WhatsApp button shares the status on screen. */
@RunWith(RobolectricTestRunner.class)
public class TrendingStatusViewHolderTest {

    /**
     * Only the title is set, because the shared text is compared with it.
     */
    private static NewsItem status(String title) {
        NewsItem item = NewsItem.create();
        item.title = title;
        return item;
    }

    @Test
    public void whatsAppButtonSharesTheShownStatus() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp");
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.ContactPicker";
        // Without this resolve entry the shadow package manager finds no activity for the share
        // intent, so the entry is registered before the click.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, whatsApp);

        View card = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.trending_news_item_layout,
                new FrameLayout(activity), false);
        TrendingStatusViewHolder holder = new TrendingStatusViewHolder(card);
        holder.updateUI(Arrays.asList(status("First status"), status("Second status")));
        // The test expects position 2 of a two-status banner to show "Second status". The click
        // shares whatever the banner is showing, so changing how positions map to statuses changes
        // this expectation.
        holder.bannerView.setCurrentItem(2, false);
        holder.whatsAppLayout.performClick();

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getPackage());
        // trim() tolerates whitespace or line breaks that the share text may add around the title.
        assertEquals("Second status", shared.getStringExtra(Intent.EXTRA_TEXT).trim());
    }
}
