/*
 * Facebook row variant that shows the ad's media in a MediaView sized to the cover image. It hooks
 * in through bindIcon, which the parent calls after setting its own listener. The listener set
 * here therefore replaces the parent's, keeps its logging and adds an advertiser click log plus a
 * "click_ad" flag on the bound item. Title line adjustment is switched off.
 */
package com.belvalin.adapters.vh.recycler.news.ads;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.belvalin.ad.loader.BaseAdLoader;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;

public class FacebookMediaAdViewHolder extends FacebookAdViewHolder {

    private MediaView mediaView;
    private LinearLayout.LayoutParams mediaParams;

    public FacebookMediaAdViewHolder(View view) {
        super(view);
        view.setVisibility(View.VISIBLE);
        mediaView = (MediaView) findViewById(AppResources.IdRes.news_mediaview);
    }

    @Override
    protected void bindIcon(final NativeAdItem adItem) {
        super.bindIcon(adItem);
        NativeAd nativeAd = (NativeAd) adItem.payload;
        resizeMediaView(nativeAd);
        // Video media stays paused until the user starts it.
        nativeAd.setMediaViewAutoplay(false);
        nativeAd.setAdListener(new FbAdClickListener() {
            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                BaseAdLoader.sendAdClickLog("fb", adItem.advertiser);
                if (mNewsItem != null) {
                    // Marks the bound item so other code reading its extras can tell the ad was
                    // clicked.
                    mNewsItem.extras.putBoolean("click_ad", true);
                }
            }
        });
        mediaView.setNativeAd(nativeAd);
        // Tags the row with its ad so code holding only the view can reach it.
        itemView.setTag(nativeAd);
    }

    @Override
    protected void adjustTitleLines(TextView titleTv, TextView contentTv) {
    }

    // Scales the media view to the ad image's aspect ratio, capped at a third of the screen height.
    private void resizeMediaView(NativeAd nativeAd) {
        NativeAd.Image imageCover = nativeAd.getAdCoverImage();

        int width;
        int height;
        if (imageCover != null) {
            width = imageCover.getWidth();
            height = imageCover.getHeight();
        } else {
            width = DisplayUtils.getScreenWidth(getContext());
            // Without a cover image, a ratio of screen width to 300 pixels is assumed.
            height = 300;
        }

        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        int actualWidth = metric.widthPixels - DisplayUtils.dpToPx(getContext(), 30.0F);
        int maxHeight = metric.heightPixels / 3;

        mediaParams = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
        mediaParams.width = actualWidth;
        // Integer math truncates. For example, on a 1080x1920 screen at density 3, 30dp is 90px,
        // so the width is 990. A 1200x628 cover then gives 990*628/1200 = 518, which is under the
        // cap of 1920/3 = 640.
        int expectedHeight = actualWidth * height / width;
        if (expectedHeight > maxHeight) {
            expectedHeight = maxHeight;
        }
        mediaParams.height = expectedHeight;

        mediaView.setLayoutParams(mediaParams);
    }
}
