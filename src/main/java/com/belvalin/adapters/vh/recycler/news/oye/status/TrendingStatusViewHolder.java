/*
 * Turns the trending news banner card into a status card: the constructor makes the center area
 * 430 dp tall and shows a WhatsApp button that shares whichever banner page is on screen. The
 * share path reads the banner's current position, maps it to a data index and hands that item to a
 * SocialPresenter created on first use. The inner page holders are StatusBannerInnerVH, so tapping
 * a page also shares it.
 */
package com.belvalin.adapters.vh.recycler.news.oye.status;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivotec.bannerview.indicator.BannerIndicator;
import com.belvalin.adapters.vh.recycler.news.oye.news.NewsBannerAdapter;
import com.belvalin.adapters.vh.recycler.news.oye.news.NewsBannerInnerVH;
import com.belvalin.adapters.vh.recycler.news.oye.news.TrendingNewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.presenter2.SocialPresenter;
import com.belvalin.utils.ContextHelper;
import com.belvalin.utils.DisplayUtils;

public class TrendingStatusViewHolder extends TrendingNewsViewHolder {

    private SocialPresenter mSocialPresenter;

    public TrendingStatusViewHolder(View convertView) {
        super(convertView);

        // This runs after super, once centerLayout has been looked up; 430 dp is converted to
        // pixels for the screen density.
        ViewGroup.LayoutParams trendingParams = centerLayout.getLayoutParams();
        trendingParams.height = DisplayUtils.toPixels(getContext(), 430);
        centerLayout.setLayoutParams(trendingParams);

        whatsAppLayout.setVisibility(View.VISIBLE);
        whatsAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCurrentBannerItemToWhatsApp(v);
            }
        });

    }

    private void shareCurrentBannerItemToWhatsApp(View v) {
        if(mSocialPresenter == null) {
            mSocialPresenter = new SocialPresenter(ContextHelper.getActivity(v.getContext()));
            mSocialPresenter.attach(v.getContext(), null);
        }
        NewsBannerAdapter adapter = ((NewsBannerAdapter) bannerView.getAdapter());
        int curPos = bannerView.getCurrentPosition();
        // The banner's current position is converted with mTrueDataCount into an index for the
        // adapter's data set before the item is read.
        int realPos = BannerIndicator.calcRealPosition(mTrueDataCount, curPos);
        Log.e("", "### position " + realPos);
        mSocialPresenter.shareToWhatsApp(adapter.getDataSet().get(realPos));
    }

    @Override
    protected Class<? extends NewsBannerInnerVH> getInnerViewHolderClass() {
        return StatusBannerInnerVH.class;
    }
}
