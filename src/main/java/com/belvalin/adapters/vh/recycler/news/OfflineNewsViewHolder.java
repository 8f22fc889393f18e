/*
 * Extends the news row with read-state title colours, an offline-recommendation label and a
 * NewsActionHolder that is bound along with the row. attachNewsItem binds the action holder first,
 * then the base row, then the font, the read colour and the label. A tap that passes the
 * fast-click check marks the item read and recolours the title before the listener runs. Because
 * it also sets newsItem.read, later binds keep the read colour through setRead.
 */
package com.belvalin.adapters.vh.recycler.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvalin.adapters.action.NewsActionHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.AppResources.ColorRes;
import com.belvalin.res.AppResources.IdRes;
import com.belvalin.res.AppResources.Strings;
import com.belvalin.utils.DisplayUtils;
import com.belvalin.utils.FontHelper;
import com.belvalin.utils.click.ClickUtils;
import com.belvalin.utils.time.TimeFormatter;

public class OfflineNewsViewHolder extends NewsViewHolder {

    /**
     * Static, so the dp-to-px conversion happens once for all instances; -1 means it has not been
     * computed yet.
     */
    private static int labelTextSize = -1;

    public OfflineNewsViewHolder(View itemView) {
        super(itemView);
        if (labelTextSize < 0) {
            labelTextSize = DisplayUtils.dpToPx(getContext(), 13.0F);
        }
    }

    protected boolean isLabelShown = false;
    /**
     * Initialised after super(itemView), so the lookup already runs against the row view.
     */
    public TextView offlineLabelTv = (TextView) findViewById(IdRes.news_offline_item_tv);
    protected NewsActionHolder subViewHolder;

    /**
     * -1 means not yet loaded; loadTitleColors fills both colours together.
     */
    protected int normalTitleColor = -1;
    protected int readTitleColor = -1;

    /**
     * The label is hidden by default and shown only off the favourite page for offline
     * recommendations. Its text is the offline_label string, then " - ", then the item's
     * offlineLabel.
     */
    private void bindOfflineLabel(NewsItem newsItem) {
        if (offlineLabelTv != null) {
            int visibility = View.GONE;
            if (!isFavoritePage
                    && isOfflineRecommendation(newsItem)) {
                visibility = View.VISIBLE;
                String labelText = getContext().getString(Strings.offline_label);
                if (!TextUtils.isEmpty(newsItem.offlineLabel)) {
                    labelText += " - " + newsItem.offlineLabel;
                } else {
                    String forYou = getContext().getString(Strings.for_you);
                    labelText += " - " + forYou;
                }
                offlineLabelTv.setText(labelText);
            }

            offlineLabelTv.setVisibility(visibility);
        }
    }

    /**
     * Needs all three conditions: the item is visible, its category equals "rec", and it has a
     * non-empty offlineLabel.
     */
    private boolean isOfflineRecommendation(NewsItem newsItem) {
        return newsItem.visible && "rec".equals(newsItem.category) &&
                !TextUtils.isEmpty(newsItem.offlineLabel);
    }

    /**
     * Factory that subclasses can override to bind a different action holder to the same row view.
     */
    protected NewsActionHolder createSubHolder() {
        return new NewsActionHolder(itemView);
    }

    /**
     * Shares a line budget of three between two titles. A first title that wraps to two or more
     * lines gets 2 and the second title gets 1; otherwise they get 1 and 2.
     */
    protected void adjustTitleLines(final TextView firstTitle, final TextView secondTitle) {
        if (secondTitle == null || firstTitle == null) {
            return;
        }

        // Posted so the check runs after layout, when getLineCount reflects the real wrapping
        // instead of 0.
        firstTitle.post(new Runnable() {
            @Override
            public void run() {
                if (firstTitle.getLineCount() >= 2) {
                    firstTitle.setMaxLines(2);
                    secondTitle.setMaxLines(1);
                } else {
                    firstTitle.setMaxLines(1);
                    secondTitle.setMaxLines(2);
                }
            }
        });
    }

    @Override
    public void attachNewsItem(int position, NewsItem newsItem) {
        // Created lazily once per holder and reused on every later bind.
        if (subViewHolder == null) {
            subViewHolder = createSubHolder();
        }

        // Attached before super.attachNewsItem, which formats the refresh time through this same
        // TimeFormatter.
        TimeFormatter.getInstance().attach(MainActivity.getInstance());

        subViewHolder.setFavorite(isFavoritePage);
        subViewHolder.bind(newsItem, position);
        super.attachNewsItem(position, newsItem);

        FontHelper.getInstance().applyFont(titleTv);
        // Applied on every bind, so a recycled row never keeps the previous item's read colour.
        setRead(newsItem.read);
        bindOfflineLabel(newsItem);
    }

    /**
     * Only normalTitleColor is checked because both colours are loaded together. If the resource
     * colour is opaque white (0xFFFFFFFF, which equals -1), the lookup simply repeats on each
     * call.
     */
    protected void loadTitleColors() {
        if (normalTitleColor == -1) {
            normalTitleColor = getContext().getResources().getColor(ColorRes.news_title_textcolor);
            readTitleColor = getContext().getResources().getColor(ColorRes.news_title_readed_textcolor);
        }
    }

    /**
     * Depends on readTitleColor already being loaded, which setRead does during attachNewsItem.
     * Titles of refreshed item type 4 keep their current colour, but the read flag is still set.
     */
    protected void markAsRead(NewsItem newsItem) {
        newsItem.read = true;
        if (newsItem.getRefreshedItemType() != 4 && titleTv != null) {
            titleTv.setTextColor(readTitleColor);
        }
    }

    @Override
    protected void clickItemView(final NewsItem newsItem, ItemClickListener<NewsItem> listener) {
        // A rejected fast click returns before marking the item read, so the dropped tap changes
        // nothing.
        if (ClickUtils.isFastClick()) {
            return;
        }

        markAsRead(newsItem);
        super.clickItemView(newsItem, listener);
    }

    public void setRead(boolean read) {
        loadTitleColors();
        if (titleTv != null) {
            int titleColor = read ? readTitleColor : normalTitleColor;
            titleTv.setTextColor(titleColor);
        }
    }
}
