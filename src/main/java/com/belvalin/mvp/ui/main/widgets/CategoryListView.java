/*
 * Fills a ListView with one colored row per channel, showing its name and a category icon and
 * reporting taps by row position. showCategories stores the listener and attaches a new
 * CategoryAdapter. Each bind picks a background color by position and builds the icon address from
 * the category. It may then evict that icon from the image caches before loading it through
 * AppImageLoader.
 */
package com.belvalin.mvp.ui.main.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.adapters.base.BaseItemAdapter;
import com.belvalin.adapters.vh.common.BaseViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.ChannelItem;
import com.belvalin.AppConfig;
import com.belvalin.config.CityPreference;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.utils.LogUtil;
import com.belvalin.res.AppResources;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryListView {

    /**
     * Row backgrounds repeat through these nine colors by position, so row 10 gets index 10 % 9 =
     * 1.
     */
    private static final int[] CATEGORY_COLORS = {
            Color.parseColor("#f9bf45"),
            Color.parseColor("#00838f"),
            Color.parseColor("#66c3b1"),
            Color.parseColor("#2b80b9"),
            Color.parseColor("#b4316c"),
            Color.parseColor("#4e4f97"),
            Color.parseColor("#ed6767"),
            Color.parseColor("#3b5fc5"),
            Color.parseColor("#029688"),
    };

    /**
     * Shared by all rows and set on each showCategories call. It is read at click time, so rows
     * bound earlier report to the latest listener.
     */
    private CategoryClickListener clickListener;

    public CategoryListView() {

    }

    public void showCategories(ListView listView, List<ChannelItem> channels,
                               CategoryClickListener listener) {
        // A null ListView returns before the listener is stored, so any earlier listener stays in
        // place.
        if (listView == null) {
            return;
        }

        this.clickListener = listener;

        CategoryAdapter adapter = new CategoryAdapter();
        listView.setAdapter(adapter);
        adapter.setData(channels);
    }

    public interface CategoryClickListener {
        void onCategoryClick(int pos);
    }

    private class CategoryAdapter extends BaseItemAdapter<ChannelItem, CategoryViewHolder> {

        @Override
        protected CategoryViewHolder onCreateViewHolder(ViewGroup parent, ChannelItem data) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(
                    AppResources.LayoutRes.item_drawer_cate, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(CategoryViewHolder viewHolder, int pos, final ChannelItem data) {
            if (viewHolder == null) {
                return;
            }

            viewHolder.categoryName.setText(data.name);
            viewHolder.itemView.setBackgroundColor(CATEGORY_COLORS[pos % CATEGORY_COLORS.length]);

            // Copied into a final local so the anonymous click listener can capture the row's
            // position.
            final int position = pos;

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener given, taps do nothing.
                    if (clickListener != null) {
                        clickListener.onCategoryClick(position);
                    }
                }
            });

            String iconUrl = buildIconUrl(data);
            LogUtil.debug("##", "cate_icon: " + iconUrl);
            // drop the cached icon so it is fetched again
            if (AppConfig.getInstance().isIconUpdateNeeded()) {
                evictCachedIcon(iconUrl);
            }
            loadIcon(iconUrl, viewHolder.icon);
        }

        /**
         * Builds the icon address from the category key plus ".png", so "cricket" ends in
         * "cricket.png". A category equal to the saved city name, case ignored, uses the shared
         * "local" icon, and an empty category gives an empty string.
         */
        private String buildIconUrl(ChannelItem data) {
            String cityName = CityPreference.getInstance().getCityName();
            String category = "";
            if (data != null) {
                category = data.category;
            }

            if (!TextUtils.isEmpty(cityName)) {
                if (cityName.equalsIgnoreCase(category)) {
                    category = "local";
                }
            }

            if (!TextUtils.isEmpty(category)) {
                return "http://static.portal.example/icon/nav/" + category + ".png";
            }

            return "";
        }

        /**
         * Removes the address from both the memory and disk caches of the image loader. Any
         * failure is logged and ignored, so binding continues.
         */
        private void evictCachedIcon(String iconUrl) {
            if (TextUtils.isEmpty(iconUrl)) {
                return;
            }

            try {
                ImageLoader.getInstance().getMemoryCache().remove(iconUrl);
                ImageLoader.getInstance().getDiskCache().remove(iconUrl);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * If loading runs out of memory, the error is logged and the memory cache cleared, and the
         * bind goes on.
         */
        private void loadIcon(String iconUrl, ImageView iconView) {
            try {
                AppImageLoader.getInstance().displayImage(iconUrl, iconView, ImageDisplayOptions.getCateLogoOptions());
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                AppImageLoader.getInstance().clearMemoryCache();
            }
        }
    }

    /**
     * Holds the icon and name views, looked up once in the inflated row layout.
     */
    private class CategoryViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            this.icon = (ImageView) itemView.findViewById(AppResources.IdRes.iv_cate_img);
            this.categoryName = (TextView) itemView.findViewById(AppResources.IdRes.tv_cate_name);
        }
    }
}
