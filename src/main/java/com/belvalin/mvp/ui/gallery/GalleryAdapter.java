/*
 * Feeds a RecyclerView from a list of NewsItem entries, and each entry's refreshed item type picks
 * the row kind: a plain image-and-title row, a FacebookAdViewHolder subclass, or one of two Google
 * ad holders. onCreateViewHolder maps the type to a layout and a holder. onBindViewHolder fills
 * plain rows itself and passes the position and item to any holder that is a NewsViewHolder. Plain
 * rows load the item's first image, preferring its thumbnail, and report taps as the bound
 * position to the listener given to setClickListener.
 */
package com.belvalin.mvp.ui.gallery;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.FacebookAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.GoogleContentAdViewHolder;
import com.belvalin.adapters.vh.recycler.news.ads.GoogleInstallAdViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.res.AppResources;
import com.belvalin.widgets.image.TopCenterCropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so every adapter instance shares it; each constructor call replaces it with new
     * shape-loading options before any row binds.
     */
    private static DisplayImageOptions imageOptions;

    /**
     * Kept by reference, not copied, so getItemCount, getItemViewType and binding all read the
     * caller's list; changes to it need the usual RecyclerView notify calls.
     */
    private final List<NewsItem> items;
    /**
     * May stay null. The click handler reads it when a tap happens, not at bind time, so a
     * listener set after binding still gets taps.
     */
    ItemClickListener<Integer> clickListener;

    public GalleryAdapter(List<NewsItem> items) {
        this.items = items;
        imageOptions = ImageDisplayOptions.getShapeLoadingOptions();
    }

    /**
     * Expects at least one image, since get(0) throws on an empty list. If the first image has a
     * thumb with a non-empty url, that url is used; a missing thumb or a thumb url that is null or
     * empty falls back to the first image's own url.
     */
    private String getImageUrl(NewsItem newsItem) {
        ImageItem item = newsItem.images.get(0);
        ImageItem smallImage = item.thumb;
        if (smallImage != null && !TextUtils.isEmpty(smallImage.url)) {
            return smallImage.url;
        }
        return item.url;
    }

    /**
     * Keeps the left padding, uses it again as the bottom padding and zeroes top and right, so a
     * left padding of 12px becomes (12, 0, 0, 12). Inflated views without gallery_ad_layout stay
     * as they are.
     */
    private void adjustAdPadding(View rootView) {
        View layout = rootView.findViewById(AppResources.IdRes.gallery_ad_layout);
        if (layout != null) {
            int leftPadding = layout.getPaddingLeft();
            layout.setPadding(leftPadding, 0, 0, leftPadding);
        }
    }

    public NewsItem getItem(int position) {
        return items.get(position);
    }

    public void setClickListener(ItemClickListener<Integer> listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder switches on this value, so a new item type needs a branch there;
        // without one it gets the plain related-item row.
        return getItem(position).getRefreshedItemType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final NewsItem item = items.get(position);

        if (holder instanceof ItemViewHolder) {
            // The click listener is set again on every bind, so a recycled holder reports the
            // position from its latest bind.
            ItemViewHolder h = (ItemViewHolder) holder;
            h.title.setText(item.getContent());
            AppImageLoader.getInstance().displayImage(getImageUrl(item), h.image, imageOptions);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }
                }
            });

        } else if (holder instanceof NewsViewHolder) {
            // Holders that are neither ItemViewHolder nor NewsViewHolder get no binding.
            NewsViewHolder h = (NewsViewHolder) holder;
            h.attachNewsItem(position, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 7 maps to the Facebook ad row, 24 and 26 to the install ad and 25 and 27 to the
        // content ad. Every other value, including unknown ones, falls through to the plain row.
        if (viewType == 7) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.gallery_relate_ad_layout, parent, false);
            return new AdViewHolder(v);

        } else if (viewType == 24
                || viewType == 26) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.news_google_gallery_app_ad_item_layout, parent, false);
            adjustAdPadding(v);
            // Anonymous subclasses make both Google ad rows use the same shape-loading image
            // options as the plain rows.
            return new GoogleInstallAdViewHolder(v) {
                @Override
                protected DisplayImageOptions createDisplayOptions() {
                    return ImageDisplayOptions.getShapeLoadingOptions();
                }
            };
        } else if (viewType == 25
                || viewType == 27) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutRes.news_google_gallery_content_ad_item_layout, parent, false);
            adjustAdPadding(v);
            return new GoogleContentAdViewHolder(v) {
                @Override
                protected DisplayImageOptions createDisplayOptions() {
                    return ImageDisplayOptions.getShapeLoadingOptions();
                }
            };
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(AppResources.LayoutRes.galary_related_item, parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * The empty adjustTitleLines skips whatever line adjustment the base holder would make, so the
     * title and content keep their layout settings.
     */
    public static class AdViewHolder extends FacebookAdViewHolder {

        public AdViewHolder(View view) {
            super(view);
        }

        @Override
        protected void adjustTitleLines(TextView title, TextView content) {
        }

        @Override
        protected DisplayImageOptions createDisplayOptions() {
            return ImageDisplayOptions.getShapeLoadingOptions();
        }
    }

    /** 普通item处理 **/
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TopCenterCropImageView image;
        public TextView title;

        public ItemViewHolder(View view) {
            super(view);
            // The casts expect galary_related_item to hold a TopCenterCropImageView with id
            // galary_imageview; any other view type there throws ClassCastException when the
            // holder is created.
            image = (TopCenterCropImageView) view.findViewById(AppResources.IdRes.galary_imageview);
            title = (TextView) view.findViewById(AppResources.IdRes.title_tv);
        }
    }
}
