/*
 * Shows a single-image news row with a special label. The label gets a vector background, and the
 * title text is drawn in white. Marking an item read only sets its read flag.
 */
package com.belvalin.adapters.vh.recycler.news.special;

import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.image.NewsSingleImageHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.res.AppResources;

public class SpecialNewsViewHolder extends NewsSingleImageHolder {

    TextView specialLabelTv;

    public SpecialNewsViewHolder(View itemView) {
        super(itemView);
        specialLabelTv = (TextView) findViewById(AppResources.IdRes.tv_special_label);
        applySpecialLabelBackground();
    }

    private void applySpecialLabelBackground() {
        VectorDrawableCompat drawableBg = VectorDrawableCompat.create(getContext().getResources(), AppResources.Drawables.bg_in_the_news_vector, getContext().getTheme());
        // VectorDrawableCompat.create can return null, and findViewById can find no label view. In
        // either case the label keeps the background it was inflated with.
        if (specialLabelTv != null && drawableBg != null) {
            specialLabelTv.setBackgroundDrawable(drawableBg);
        }
    }

    @Override
    public void attachNewsItem(int pos, NewsItem data) {
        super.attachNewsItem(pos, data);
        // The color is set after the base binding, so white replaces any title color set during
        // that binding.
        titleTv.setTextColor(Color.WHITE);
    }

    /**
     * Does not call super: every item bound here is just marked read.
     */
    @Override
    protected void markAsRead(NewsItem item) {
        item.read = true;
    }
}
