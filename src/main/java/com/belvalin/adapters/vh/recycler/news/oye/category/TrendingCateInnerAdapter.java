/*
 * Lists category channels as grid cells, each an icon on a coloured circle with the channel name.
 * bindDataToViewHolder has the holder draw the item, then attaches the base adapter's item click,
 * which the owning card handles. An item keyed "more" (any case) gets a bundled icon instead of a
 * loaded one.
 */
package com.belvalin.adapters.vh.recycler.news.oye.category;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.mixed.BaseListAdapter;
import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.app.AppImageLoader;
import com.belvalin.beans.ChannelItem;
import com.belvalin.mvp.ui.main.newslist.utils.ImageDisplayOptions;
import com.belvalin.resources.R;

public class TrendingCateInnerAdapter extends BaseListAdapter<ChannelItem, TrendingCateInnerAdapter.TrendingCateViewHolder> {

    public static class TrendingCateViewHolder extends RecyclerViewHolder {
        /**
         * Field initializers run right after super(itemView) returns and before the constructor
         * body, so these lookups happen once per holder.
         */
        private ImageView iconImageView = (ImageView) findViewById(R.id.cate_imgview);
        private TextView nameTextView = (TextView) findViewById(R.id.cate_name_tv);

        public TrendingCateViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each holder owns its own oval and recolours it on every bind, so cells do not share one
         * paint colour.
         */
        private ShapeDrawable mShapeDrawable=new ShapeDrawable(new OvalShape());
        void attach(ChannelItem data, int pos) {
            if ("more".equalsIgnoreCase(data.key)) {
                iconImageView.setImageResource(R.drawable.icon_cate_more);
            } else {
                AppImageLoader.getInstance().displayImage(data.iconUrl, iconImageView, ImageDisplayOptions.getMediaDefaultOptions());
            }

            // data.color must be a colour string that Color.parseColor accepts, such as "#E95E5E";
            // otherwise parseColor throws and the bind fails.
            mShapeDrawable.getPaint().setColor(Color.parseColor(data.color));
            iconImageView.setBackground(mShapeDrawable);

            nameTextView.setText(data.name);
        }
    }

    @Override
    protected void bindDataToViewHolder(TrendingCateViewHolder holder, int position, final ChannelItem data) {
        holder.attach(data, position);

        setupItemViewClickListener(holder, data);
    }

    @Override
    public TrendingCateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrendingCateViewHolder(
                inflateItemView(R.layout.trending_cate_item, parent)
        );
    }
}
