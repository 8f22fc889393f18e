/*
 * Base holder for news rows. attachNewsItem stores the item, then fills the title, the optional
 * long-press favourite dialog and the info line. Clicks go through setOnItemClickListener into
 * clickItemView, the hook that subclasses override. justRecordRender logs a content-view event for
 * non-special items. The adapter's flags (favourite page, keyword highlight) are read during
 * attachNewsItem, so they must be set before it is called.
 */
package com.belvalin.adapters.vh.recycler.news;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsItemTypeResolver;
import com.belvalin.dialog.favorite.FavoriteActionDialog;
import com.belvalin.dialog.usergroup.UserGroupHelper;
import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.settings.SettingsHelper;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.search.KeyWordUtil;
import com.belvalin.res.AppResources.IdRes;
import com.belvalin.utils.LogUtil;
import com.belvalin.utils.TitleFormatter;
import com.belvalin.utils.time.TimeFormatter;
import com.belvalin.widgets.NewsInfoTextView;

public class NewsViewHolder extends RecyclerViewHolder {
    public TextView titleTv = null;
    public NewsInfoTextView infoTextView;
    /**
     * Holds the item from the latest attachNewsItem; the long-press dialog reads it when the press
     * happens, not when the listener is installed.
     */
    public NewsItem mNewsItem;
    protected boolean isFavoritePage;
    protected ActivityResultEvent mLocationEvent;

    public NewsViewHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) findViewById(IdRes.news_item_title_tv);
        infoTextView = (NewsInfoTextView) findViewById(IdRes.news_info_tv);
    }

    /**
     * Adds the user group as the "user_group" extra only when UserGroupHelper returns a non-empty
     * value; otherwise the item is left unchanged.
     */
    private static void populateUserGroup(NewsItem item) {
        String userGroup = UserGroupHelper.getInstance().getUserGroup();
        if (!TextUtils.isEmpty(userGroup)) {
            LogUtil.debug("", "### us group : " + userGroup);
            item.putExtraString("user_group", userGroup);
        }
    }

    /**
     * mNewsItem must be assigned first because setupTitle reads it. The position is unused in this
     * base version but subclasses use it.
     */
    public void attachNewsItem(int position, final NewsItem newsItem) {
        mNewsItem = newsItem;
        setupTitle();
        installLongClickListener(itemView);
        setupSourceAndPublishTime(newsItem);
    }

    /**
     * Overridable hook between the row's click listener and the caller's listener; a null listener
     * makes a click do nothing.
     */
    protected void clickItemView(final NewsItem newsItem, ItemClickListener<NewsItem> listener) {
        if (listener != null) {
            listener.onClick(newsItem);
        }
    }

    /**
     * The base row has no image view, so callers must handle null.
     */
    public View getNewsImageView() {
        return null;
    }

    public NewsItem getNewsItem() {
        return mNewsItem;
    }

    boolean isHighLightKeyword = false;
    protected boolean mShowSubscribeLabel = true;

    /**
     * Returning true consumes the long press, so a normal click does not also fire. The dialog is
     * built around itemView and the currently bound item.
     */
    protected View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            FavoriteActionDialog dialog = new FavoriteActionDialog(getContext(), itemView);
            dialog.setNewsItem(mNewsItem);
            dialog.show();
            return true;
        }
    };

    /**
     * Installed only on favourite pages, which is why setFavoritePage has to run before
     * attachNewsItem. When the flag is false, nothing is installed or removed.
     */
    protected void installLongClickListener(View rootView) {
        if (isFavoritePage && rootView != null) {
            rootView.setOnLongClickListener(mLongClickListener);
        }
    }

    /**
     * A null item records nothing, and items that NewsItemTypeResolver marks as special return
     * before any logging. The index is not used here.
     */
    public void justRecordRender(final NewsItem newsItem, int index) {
        if (newsItem != null) {
            if (NewsItemTypeResolver.isSpecialItem(newsItem, false)) {
                return;
            }

            // The user group is attached only when the app config is enabled and the item is audio
            // or topic type.
            if (BelvaLinApp.getInstance().getConfig().isEnabled() && (newsItem.isAudioType() || newsItem.isTopicType())) {
                populateUserGroup(newsItem);
            }

            SettingsHelper.logEvent(getContext(), "fb_mobile_content_view");
        }
    }

    public void setFavoritePage(boolean favorite) {
        isFavoritePage = favorite;
    }

    public void setHighLightKeyword(boolean isHighLight) {
        isHighLightKeyword = isHighLight;
    }

    public void setLocationEvent(ActivityResultEvent locationEvent) {
        mLocationEvent = locationEvent;
    }

    /**
     * The item is captured when the listener is set, not read from mNewsItem at click time. The
     * caller must set the listener again when the row is rebound.
     */
    public void setOnItemClickListener(final NewsItem newsItem, final ItemClickListener<NewsItem> itemClickListener) {
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // items of type 23 do not react to clicks
                if (newsItem != null && newsItem.itemType == 23) {
                    return;
                }
                clickItemView(newsItem, itemClickListener);
            }
        });
    }

    public void setShowSubscribeLabel(boolean mShowSubscribeLabel) {
        this.mShowSubscribeLabel = mShowSubscribeLabel;
    }

    /**
     * Does nothing when the layout has no info view. The refresh time is formatted by the shared
     * TimeFormatter.
     */
    protected void setupSourceAndPublishTime(NewsItem newsItem) {
        if (infoTextView != null) {
            String source = newsItem.imageUrl;
            // Longer values are cut: a 45-character value shows as its first 30 characters
            // followed by "...". An empty value passes through unchanged.
            if (!TextUtils.isEmpty(source) && source.length() > 30) {
                source = source.substring(0, 30) + "...";
            }
            infoTextView.setLeftText(source);
            infoTextView.setRightText(TimeFormatter.getInstance().formatTime(newsItem.refreshTime));
        }
    }

    /**
     * Needs a title view, a bound item and a non-empty title; in any other case the existing text
     * is left as it is.
     */
    protected void setupTitle() {
        if (titleTv != null && mNewsItem != null && !TextUtils.isEmpty(mNewsItem.title)) {
            if (isHighLightKeyword) {
                // The highlighted result is written back into the item's title, so the NewsItem
                // keeps the markup afterwards. It is then rendered as HTML.
                mNewsItem.title = KeyWordUtil.highlightTitle(mNewsItem);
                titleTv.setText(Html.fromHtml(mNewsItem.title));
            } else {
                titleTv.setText(TitleFormatter.getInstance().format(mNewsItem.title.trim()));
            }
        }
    }
}
