/*
 * News row that fades in on every bind and tints its title, second title and image area with one
 * of two colours picked by row parity. NewsViewHolder binds the item first, then the fade and the
 * tint are applied.
 */
package com.belvalin.adapters.vh.recycler.news;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.res.AppResources.IdRes;

public class AlternatingNewsViewHolder extends NewsViewHolder {
    /**
     * Field initializers run after super(itemView) has set itemView, so these lookups already see
     * the row view.
     */
    public TextView secondTitleTv = (TextView) findViewById(IdRes.news_item_title_tv_2);
    private static final int evenRowColor = Color.parseColor("#e9e5eb");
    private static final int oddRowColor = Color.parseColor("#ece3e5");
    private View imageLayout = findViewById(IdRes.news_image_layout);

    public AlternatingNewsViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        super.attachNewsItem(position, newsItem);
        ObjectAnimator.ofFloat(itemView, "alpha", 0.4f, 1.0f).setDuration(100).start();
        // Position 0 gives (0+1)%2 = 1, so evenRowColor; position 1 gives 0, so oddRowColor, and
        // the pattern repeats down the list.
        int bgColor = ((position + 1) % 2 == 0) ? oddRowColor : evenRowColor;
        applyBackground(bgColor);
    }

    private void applyBackground(int bgColor) {
        titleTv.setBackgroundColor(bgColor);
        secondTitleTv.setBackgroundColor(bgColor);
        imageLayout.setBackgroundColor(bgColor);
    }
}
