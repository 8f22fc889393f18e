/*
 * Binds a Google native app install ad. On the first attach it inflates the layout, then registers
 * the inflated views with the container when that is a NativeAppInstallAdView, and finally fills
 * the text, icon and action from the item's ad data.
 */
package com.belvalin.adapters.vh.recycler.news.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.AppResources;

public class GoogleInstallAdViewHolder extends GoogleAdViewHolder {

    public GoogleInstallAdViewHolder(View view) {
        super(view);
    }

    private void bindInstallAdView(NewsItem newsItem) {
        // If the container is not a NativeAppInstallAdView, nothing is registered with the ad,
        // though the text is still filled in below.
        if (container != null && container instanceof NativeAppInstallAdView) {

            NativeAppInstallAdView adView = (NativeAppInstallAdView) container;
            adView.setHeadlineView(titleTv);
            if (mediaView != null) {
                adView.setMediaView(mediaView);
            } else {
                View bodyView = findViewById(AppResources.IdRes.news_detail_ad_layout);
                if (bodyView != null) {
                    adView.setBodyView(bodyView);
                }
            }
            // Unlike the content ad, the icon view is registered as the app icon rather than a
            // logo.
            adView.setIconView(iconView);
            adView.setCallToActionView(actionTv);
            adView.setNativeAd((NativeAd) newsItem.adItem.payload);
            adView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void attachNewsItem(final int position, final NewsItem newsItem) {

        if (newsItem == null || newsItem.adItem == null) {
            return;
        }

        // Inflation happens only once per holder, so the layout picked for the first item's style
        // is reused for every later item.
        if (titleTv == null) {
            inflateAdLayout(newsItem);
        }

        bindInstallAdView(newsItem);

        bindTitleAndDesc(newsItem.adItem.title, newsItem.adItem.body);
        bindIcon(newsItem.adItem.iconUrl);
        bindPlaceholder(newsItem.adItem.imageUrl);
        // Trimming first means surrounding spaces do not count toward the two-character minimum in
        // bindActionText.
        bindActionText(newsItem.adItem.actionText.trim());

    }

}
