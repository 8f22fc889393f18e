/*
 * Binds a Facebook native ad carried inside a news item onto a list row built on the news image
 * holder. attachNewsItem fills in the title, body, call-to-action text and image, sets a
 * click-logging listener, adds the AdChoices badge, and finally registers the whole row with the
 * ad. The bound item is kept in the inherited mNewsItem for later callbacks. Subclasses change the
 * result by overriding bindContent, bindActionButton or bindIcon, which run in that order.
 */
package com.belvalin.adapters.vh.recycler.news.ads;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.belvalin.adapters.vh.recycler.news.image.NewsImageHolder;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.helpers.AdClickTimeOutManager;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.res.AppResources;
import com.belvalin.utils.LogUtil;

public class FacebookAdViewHolder extends NewsImageHolder {

    protected TextView actionTv;
    protected TextView descTv;

    private FrameLayout choicesContainer;

    public FacebookAdViewHolder(View view) {
        super(view);
        view.setVisibility(View.VISIBLE);
        actionTv = (TextView) findViewById(AppResources.IdRes.news_ad_action_tv);
        descTv = (TextView) findViewById(AppResources.IdRes.news_ad_desc_tv);
        choicesContainer = (FrameLayout) findViewById(AppResources.IdRes.news_ad_choices_container);
    }

    /**
     * Kept empty so the list's click listener is never attached and taps reach only the ad
     * registered on the row in attachNewsItem.
     */
    @Override
    public void setOnItemClickListener(final NewsItem newsItem, final ItemClickListener<NewsItem> itemClickListener) {
        //FB ads handled their clicks by themselves
    }

    @Override
    public void attachNewsItem(final int position, final NewsItem newsItem) {

        // Rows without ad data return early and keep whatever they showed before.
        if (newsItem == null || newsItem.adItem == null) {
            return;
        }

        mNewsItem = newsItem;
        // The payload must be a Facebook NativeAd; any other type throws ClassCastException here.
        final NativeAd nativeAd = (NativeAd) newsItem.adItem.payload;

        bindContent(newsItem.adItem);
        bindActionButton(newsItem.adItem);

        // bindIcon runs after this, so a subclass that sets its own listener there replaces this
        // one.
        nativeAd.setAdListener(new FbAdClickListener() {
            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }
        });
        bindIcon(newsItem.adItem);
        addAdChoices(nativeAd);

        // Registering the whole row makes a tap anywhere on it count as an ad click, handled by
        // the ad SDK.
        nativeAd.registerViewForInteraction(itemView);

    }

    private void addAdChoices(NativeAd nativeAd) {
        if (choicesContainer == null || nativeAd == null) {
            return;
        }

        // Holders are recycled, so the badge from a previously bound ad is removed before the new
        // one is added.
        choicesContainer.removeAllViews();
        AdChoicesView adChoices = new AdChoicesView(getContext(), nativeAd, true);
        choicesContainer.addView(adChoices);
    }

    protected void bindContent(NativeAdItem adItem) {
        titleTv.setText(adItem.title);
        if (descTv != null) {
            descTv.setText(adItem.body);
        }
        adjustTitleLines(titleTv, descTv);
    }

    protected void bindActionButton(NativeAdItem adItem) {
        if (actionTv != null) {
            // Empty text hides the button with INVISIBLE rather than GONE, so it keeps its space
            // and the row layout does not shift.
            if (!TextUtils.isEmpty(adItem.actionText)) {
                actionTv.setVisibility(View.VISIBLE);
                actionTv.setText(adItem.actionText);
            } else {
                actionTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void bindIcon(NativeAdItem adItem) {

        // With no image URL the image view is not reloaded and keeps its previous content.
        if (!TextUtils.isEmpty(adItem.imageUrl)) {
            loadImage(adItem.imageUrl, newsImageView);
        }
    }

    /**
     * Logs load errors and clicks. On a click it also hands AdClickTimeOutManager the timeout from
     * ConnectionPolicy and sends a "click_fb_ad" analytics event. The loaded and impression
     * callbacks do nothing.
     */
    public class FbAdClickListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            LogUtil.log("FbAdClickListener", "### Native ads onError : " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {

        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.log("FbAdClickListener", "### Native ads onAdClicked : " + ad.toString());
            AdClickTimeOutManager.adClick(getContext(), ConnectionPolicy.getInstance().getAdClickTimeout(getContext()));
            FlurryAgent.logEvent("click_fb_ad");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

}
