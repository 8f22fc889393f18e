/*
 * Makes a tap on a status banner page share that item to WhatsApp in place of the parent's click
 * handling.
 */
package com.belvalin.adapters.vh.recycler.news.oye.status;

import android.view.View;

import com.belvalin.adapters.vh.recycler.news.oye.news.NewsBannerInnerVH;
import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.main.newslist.presenter2.SocialPresenter;
import com.belvalin.utils.ContextHelper;

/**
 * 状态banner中的内部ViewHolder
 */

public class StatusBannerInnerVH extends NewsBannerInnerVH {

    private SocialPresenter mSocialPresenter;

    public StatusBannerInnerVH(View convertView) {
        super(convertView);
    }

    @Override
    protected void clickNewsItem(NewsItem newsItem) {
        // The presenter is created and attached on the first tap and then reused, so each holder
        // attaches one at most once.
        if(mSocialPresenter == null) {
            mSocialPresenter = new SocialPresenter(ContextHelper.getActivity(itemView.getContext()));
            mSocialPresenter.attach(itemView.getContext(), null);
        }
        mSocialPresenter.shareToWhatsApp(newsItem);
    }
}
