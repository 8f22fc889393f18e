/*
 * Binds a Google native content ad. On the first attach it inflates the layout, then registers the
 * inflated views with the container when that is a NativeContentAdView, and finally fills the
 * text, icon and action from the item's ad data.
 */
package com.belvalin.adapters.vh.recycler.news.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.AppResources;

public class GoogleContentAdViewHolder extends GoogleAdViewHolder {

    public GoogleContentAdViewHolder(View view) {
        super(view);
    }

    private void bindContentAdView(NewsItem newsItem) {
        // If the container is not a NativeContentAdView, nothing is registered with the ad, though
        // the text is still filled in below.
        if (container != null && container instanceof NativeContentAdView) {
            NativeContentAdView adView = (NativeContentAdView) container;
            adView.setHeadlineView(titleTv);
            if (mediaView != null) {
                adView.setMediaView(mediaView);
            } else {
                View bodyView = findViewById(AppResources.IdRes.news_detail_ad_layout);
                if (bodyView != null) {
                    adView.setBodyView(bodyView);
                }
            }
            // The icon view is registered as the content ad's logo.
            adView.setLogoView(iconView);
            adView.setCallToActionView(actionTv);
            // The payload must be a Google NativeAd; any other type throws ClassCastException.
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

        bindContentAdView(newsItem);

        bindTitleAndDesc(newsItem.adItem.title, newsItem.adItem.body);
        bindIcon(newsItem.adItem.iconUrl);
        bindPlaceholder(newsItem.adItem.imageUrl);
        bindActionText(newsItem.adItem.actionText);

    }

}
