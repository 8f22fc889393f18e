/*
 * Shows a list of trending news items as a looping banner under the card's title. Each bind builds
 * a fresh NewsBannerAdapter using the page class from getInnerViewHolderClass, which subclasses
 * override to change how pages bind. The page indicator appears only when more than one item is
 * present.
 */
package com.belvalin.adapters.vh.recycler.news.oye.news;

import android.view.View;
import android.widget.TextView;

import com.brivotec.bannerview.BannerView;
import com.brivotec.bannerview.indicator.BannerIndicator;
import com.belvalin.adapters.vh.recycler.news.oye.AbstractOyeNewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.resources.R;

import java.util.List;

public class TrendingNewsViewHolder extends AbstractOyeNewsViewHolder<List<NewsItem>> {

    public final TextView titleTv;
    public final TextView moreTv;
    public final View centerLayout;

    public BannerView bannerView;
    public BannerIndicator bannerIndicator;

    public final View whatsAppLayout;
    /**
     * Holds the number of real pages handed to the indicator; it keeps its last value when a later
     * bind hides the indicator.
     */
    protected int mTrueDataCount;


    public TrendingNewsViewHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) findViewById(R.id.tv_title);
        moreTv = (TextView) findViewById(R.id.tv_more);

        centerLayout = itemView.findViewById(R.id.fl_content);

        bannerView = (BannerView) itemView .findViewById(R.id.banner_news_content);
        bannerIndicator = (BannerIndicator) itemView.findViewById(R.id.banner_indicator);

        whatsAppLayout = itemView.findViewById(R.id.whatsapp_layout);
    }

    @Override
    public void attachNewsItem(int pos, NewsItem data) {
        super.attachNewsItem(pos, data);
        // the card's title, e.g. a cricket section's
        titleTv.setText(data.title);
    }

    @Override
    protected List<NewsItem> getDataItemFromExtra(NewsItem data) {
        return data.getParcelableListExtra();
    }

    @Override
    public void updateUI(List<NewsItem> trendingItems) {
        // A new adapter on every bind drops the previous item's pages completely.
        NewsBannerAdapter adapter = new NewsBannerAdapter(trendingItems, getInnerViewHolderClass());
        bannerView.setAdapter(adapter);

        // An empty or single-item list hides the indicator, since there is nothing to page
        // between.
        if (trendingItems.size() > 1) {
            bannerIndicator.setVisibility(View.VISIBLE);
            // Two is subtracted from the adapter's item count to get the real page count, so a
            // count of 7 gives the indicator 5 pages.
            mTrueDataCount = adapter.getItemCount() - 2;
            bannerIndicator.setViewPager(bannerView, mTrueDataCount);
        } else {
            bannerIndicator.setVisibility(View.GONE);
        }

    }

    protected Class<? extends NewsBannerInnerVH> getInnerViewHolderClass() {
        return NewsBannerInnerVH.class;
    }
}
