/*
 * Abstract base for rows that show Google native ads. inflateAdLayout clears the container view
 * and inflates a layout into it. The layout is either a fixed id from setLayoutResId or one that
 * AdStyles picks from the item's style. The child view fields are looked up again after each
 * inflate. Subclasses then call the bind helpers and, for media styles, resizeMediaView. Taps are
 * left to the ad view rather than the list's click listener.
 */
package com.belvalin.adapters.vh.recycler.news.ads;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.belvalin.ad.style.AdStyles;
import com.belvalin.adapters.vh.recycler.news.image.NewsImageHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.res.AppResources;
import com.belvalin.utils.DisplayUtils;

public abstract class GoogleAdViewHolder extends NewsImageHolder {
    protected TextView descTv;
    protected MediaView mediaView;
    protected TextView actionTv;
    protected ImageView iconView;
    protected ViewGroup container;

    /**
     * 0 means no fixed layout, so inflateAdLayout picks one from the item's style.
     */
    private int layoutResId = 0;

    private ViewGroup.LayoutParams mediaParams;

    public GoogleAdViewHolder(View view) {
        super(view);
        view.setVisibility(View.VISIBLE);
        container = (ViewGroup) findViewById(AppResources.IdRes.google_ad_view);
    }

    /**
     * Playable items get the playable layout variant; a null item goes to AdStyles.getLayoutId.
     */
    private int resolveLayoutId(NewsItem newsItem) {
        if (newsItem != null && newsItem.isPlayable()) {
            return AdStyles.getPlayableLayoutId(newsItem);
        } else {
            return AdStyles.getLayoutId(newsItem);
        }
    }

    /**
     * Takes effect only on the next inflateAdLayout call; the subclasses shown inflate only while
     * titleTv is still null.
     */
    public void setLayoutResId(int resId) {
        layoutResId = resId;
    }

    protected void bindIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl) && iconView != null) {
            loadImage(iconUrl, iconView);
        }
    }

    /**
     * set title and desc text
     *
     * @param headline
     * @param body
     */
    protected void bindTitleAndDesc(String headline, String body) {
        // An empty headline falls back to the body, so a body-only ad shows the same text as both
        // title and description. Only the title is trimmed.
        if (TextUtils.isEmpty(headline)) {
            headline = body;
        }
        if (!TextUtils.isEmpty(headline)) {
            headline = headline.trim();
        }
        titleTv.setText(headline);
        if (descTv != null) {
            descTv.setText(body);
        }
        adjustTitleLines(titleTv, descTv);
    }

    protected void inflateAdLayout(NewsItem newsItem) {

        // Clearing first keeps a repeated call from stacking layouts inside the container.
        container.removeAllViews();
        container.setBackgroundColor(Color.WHITE);

        int layoutId = layoutResId != 0 ? layoutResId : resolveLayoutId(newsItem);

        View.inflate(getContext(), layoutId, container);
        // Fields stay null when the chosen layout lacks that id; the bind helpers check for null,
        // but titleTv is used directly.
        titleTv = (TextView) findViewById(AppResources.IdRes.news_item_title_tv);

        mediaView = (MediaView) findViewById(AppResources.IdRes.ad_mediaview);
        actionTv = (TextView) findViewById(AppResources.IdRes.news_ad_action_tv);

        descTv = (TextView) findViewById(AppResources.IdRes.news_ad_desc_tv);

        iconView = (ImageView) findViewById(AppResources.IdRes.news_icon_imageview);
    }

    /**
     * Empty hook that subclasses may override to show the ad image.
     */
    protected void bindPlaceholder(String imageUrl) {
    }

    /**
     * Empty so no list click listener competes with the ad view's own click handling.
     */
    @Override
    public void setOnItemClickListener(final NewsItem newsItem, final ItemClickListener<NewsItem> itemClickListener) {
        //Google ad views handle their clicks by themselves
    }

    protected void resizeMediaView(NewsItem newsItem) {
        if (mediaView == null) {
            return;
        }

        DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
        int actualWidth = metric.widthPixels - DisplayUtils.dpToPx(getContext(), 24.0F);
        // Uses a fixed 1200:627 aspect ratio. For example, 1080px wide at density 3 minus 24dp
        // (72px) gives 1008, and 1008*627/1200 truncates to 526.
        int actualHeight = actualWidth * 627 / 1200;

        mediaParams = mediaView.getLayoutParams();
        mediaParams.width = actualWidth;
        mediaParams.height = actualHeight;

        mediaView.setLayoutParams(mediaParams);
    }

    protected void bindActionText(String actionText) {
        if (actionTv != null) {
            // Text shorter than two characters counts as missing. INVISIBLE keeps the button's
            // space in the layout.
            if (!TextUtils.isEmpty(actionText) && actionText.length() >= 2) {
                actionTv.setVisibility(View.VISIBLE);
                actionTv.setText(actionText);
            } else {
                actionTv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
