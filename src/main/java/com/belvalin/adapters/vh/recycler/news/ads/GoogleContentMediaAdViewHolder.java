/*
 * Content ad row with title line adjustment disabled. After the normal binding, it sizes the media
 * view to the 1200:627 ratio when AdStyles reports a media style for the item.
 */
package com.belvalin.adapters.vh.recycler.news.ads;

import android.view.View;
import android.widget.TextView;

import com.belvalin.ad.style.AdStyles;
import com.belvalin.beans.NewsItem;

public class GoogleContentMediaAdViewHolder extends GoogleContentAdViewHolder {
    public GoogleContentMediaAdViewHolder(View view) {
        super(view);
    }

    @Override
    protected void adjustTitleLines(TextView titleTv, TextView contentTv) {
    }

    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        super.attachNewsItem(position, newsItem);
        // resizeMediaView returns early when the inflated layout has no media view.
        if (AdStyles.isMediaStyle(newsItem)) {
            resizeMediaView(newsItem);
        }
    }
}
