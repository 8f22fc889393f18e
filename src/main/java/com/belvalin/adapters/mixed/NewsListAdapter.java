/*
 * Binds news items to holders made by a NewsViewHolderFactory, with each row's view type taken
 * from the item's refreshed type. Display flags set through the setters are pushed to a holder on
 * every bind, so a change shows on holders bound after it. One web news holder is kept and handed
 * back for every later type 35 request, and releaseWebView tears down its web view. Subclasses can
 * add header rows by overriding getHeaderCount and getItem.
 */
package com.belvalin.adapters.mixed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.WebNewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.beans.NewsItem;
import com.belvalin.AppConfig;
import com.belvalin.bus.events.ActivityResultEvent;
import com.belvalin.widgets.web.NewsWebView;

public class NewsListAdapter extends BaseListAdapter {

    /**
     * Chosen in the constructor; the no-argument constructor uses the default factory.
     */
    private final NewsViewHolderFactory adapterFactory;

    private ActivityResultEvent locationEvent;

    private boolean favoritePage = false;
    boolean highLightKeyword = false;
    private boolean showSubscribeLabel = true;

    // the web view holder is created once and reused
    private WebNewsViewHolder webViewHolder = null;
    private boolean autoPlay = false;

    public NewsListAdapter() {
        this(new NewsViewHolderFactory());
    }

    public NewsListAdapter(NewsViewHolderFactory factory) {
        this.adapterFactory = factory;
    }

    /**
     * This adapter has no header rows; subclasses that add them override this.
     */
    public int getHeaderCount(){
        return 0;
    }

    @Override
    protected void bindDataToViewHolder(RecyclerView.ViewHolder viewHolder, int position, Object dataObj) {
        bindNewsItem((NewsViewHolder) viewHolder, position, (NewsItem) dataObj);
    }

    protected void bindNewsItem(NewsViewHolder viewHolder, int position, NewsItem item) {
        viewHolder.setHighLightKeyword(highLightKeyword);
        viewHolder.setFavoritePage(favoritePage);
        viewHolder.justRecordRender(item, position);
        viewHolder.setShowSubscribeLabel(showSubscribeLabel);
        viewHolder.setLocationEvent(locationEvent);
        viewHolder.attachNewsItem(position, item);
        // The listener is the one held by BaseListAdapter, passed together with the item so a
        // click reports that item.
        viewHolder.setOnItemClickListener(item, mItemClickListener);

        // set full screen
        if (viewHolder instanceof BaseVideoViewHolder) {
            BaseVideoViewHolder vh = (BaseVideoViewHolder) viewHolder;
            // Only video holders receive the autoPlay flag, as their full-screen mode.
            vh.setFullscreenMode(autoPlay);
        }
    }

    public NewsListAdapter setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return createNewsViewHolder(vg, viewType);
    }

    public NewsViewHolder createNewsViewHolder(ViewGroup vg, int viewType) {
        // The kept holder is returned before resolveViewType runs, which leaves 35 unchanged
        // anyway, so the check and the cache agree.
        if (viewType == 35 && webViewHolder != null) {
            return webViewHolder;
        }
        int resolvedType = resolveViewType(viewType);
        NewsViewHolder vh = adapterFactory.createViewHolder(vg, resolvedType);
        if (resolvedType == 35) {
            // Kept only when the factory really returned a WebNewsViewHolder.
            if (vh instanceof WebNewsViewHolder) {
                webViewHolder = (WebNewsViewHolder) vh;
            }
        }
        return vh;
    }

    // the new style swaps some item types for their alternative layouts
    private int resolveViewType(int viewType) {
        // With the new style on, 1 becomes 42 and 3 or 21 become 41; in the factory shown here
        // these get the same holder class and layout as the types they replace. RecyclerView still
        // pools holders by the unresolved type from getItemViewType.
        if (AppConfig.getInstance().isNewStyle()) {
            switch (viewType) {
                case 1:
                    viewType = 42;
                    break;
                case 21:
                case 3:
                    viewType = 41;
                    break;
                default:
                    break;
            }
        }
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        NewsItem item = (NewsItem) getItem(position);
        return item.getRefreshedItemType();
    }

    public void setLocationEvent(ActivityResultEvent locationEvent) {
        this.locationEvent = locationEvent;
    }

    public void setShowSubscribeLabel(boolean showSubscribeLabel) {
        this.showSubscribeLabel = showSubscribeLabel;
    }

    public void setFavoritePage(boolean favoritePage) {
        this.favoritePage = favoritePage;
    }

    public void setHighlightKeyword(boolean highlightKeyword) {
        this.highLightKeyword = highlightKeyword;
    }

    public boolean hasPlaceholder() {
        // The size guard keeps get(1) from throwing; only the second entry is checked for type 23.
        return mDataSet.size() > 1 && ((NewsItem) mDataSet.get(1)).itemType == 23;
    }

    public void removePlaceholder() {
        if (hasPlaceholder()) {
            // Clears the whole list, not just the placeholder entry, and reports a full data
            // change.
            clear();
        }
    }

    public void releaseWebView() {
        if (webViewHolder != null) {
            // Failures while releasing are printed and swallowed, so the caller carries on.
            try {
                webViewHolder.release();
                NewsWebView webView = webViewHolder.getWebView();
                if (null != webView) {
                    webView.clearAll();
                    webView.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
