/*
 * Shows a row with a title and a tap-to-refresh label, and forwards taps on it to the item
 * listener. When ConnectionPolicy reports enabled for the context, the constructor swaps in new
 * layout parameters and padding. These center both views, with the label placed below the title.
 */
package com.belvalin.adapters.vh.recycler.news.local;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;

public class RefreshViewHolder extends NewsViewHolder {
    public RelativeLayout lastTimeReadLayout;
    public TextView tapToRefreshTv;
    public TextView newsTitleTv;

    public RefreshViewHolder(View itemView) {
        super(itemView);
        tapToRefreshTv = (TextView) findViewById(AppResources.IdRes.tap_to_refresh_tv);
        newsTitleTv = (TextView) findViewById(AppResources.IdRes.news_item_title_tv);
        lastTimeReadLayout = (RelativeLayout) findViewById(AppResources.IdRes.last_time_read_layout);

        // New LayoutParams objects replace the inflated ones, so any rules the layout gave these
        // two views are lost in this branch. The -3 dp top padding shifts the label's text up
        // toward the title.
        if (ConnectionPolicy.getInstance().isEnabled(getContext())) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // This BELOW rule anchors to the same id that the title view was looked up by, so the
            // label follows the title wherever the title is laid out.
            params.addRule(RelativeLayout.BELOW, AppResources.IdRes.news_item_title_tv);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tapToRefreshTv.setLayoutParams(params);
            tapToRefreshTv.setGravity(Gravity.CENTER);
            int topPadding = DisplayUtils.dpToPx(getContext(), -3);
            int bottomPadding = DisplayUtils.dpToPx(getContext(), 5);
            tapToRefreshTv.setPadding(0, topPadding, 0, bottomPadding);

            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.leftMargin = DisplayUtils.dpToPx(getContext(), 5);
            newsTitleTv.setLayoutParams(titleParams);
            newsTitleTv.setGravity(Gravity.CENTER);
            int titleTopPadding = DisplayUtils.dpToPx(getContext(), 5);
            int titleBottomPadding = DisplayUtils.dpToPx(getContext(), 5);
            newsTitleTv.setPadding(0, titleTopPadding, 0, titleBottomPadding);
        }
    }

    /**
     * Every bind installs a new listener that captures that bind's item and listener. A recycled
     * holder therefore reports the item it currently shows, not an earlier one.
     */
    @Override
    public void setOnItemClickListener(final NewsItem item, final ItemClickListener<NewsItem> listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemView(item, listener);
            }
        });
    }

    @Override
    protected void clickItemView(NewsItem item, ItemClickListener<NewsItem> listener) {
        // With a null listener the tap is ignored.
        if (listener != null) {
            listener.onClick(item);
        }
    }
}
