/*
 * Adapts a list of zodiac items into a grid. Each AstrologyGridVH shows an item's icon, name and
 * date, and marks selected items with a purple frame. Taps are reported by adapter position to the
 * single OnSelectListener set on the adapter. The adapter keeps no selection of its own: the
 * caller flips the items' selected flags and refreshes the grid.
 */
package com.belvalin.adapters.vh.recycler.news.oye.astrology;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.adapters.mixed.BaseListAdapter;
import com.belvalin.adapters.vh.recycler.RecyclerViewHolder;
import com.belvalin.beans.oye.AstrologyItem;
import com.belvalin.res.AppResources;

public class ChooseAstrologyAdapter extends BaseListAdapter<AstrologyItem, ChooseAstrologyAdapter.AstrologyGridVH> {
    /**
     * Every holder shares this field, because AstrologyGridVH is an inner class. It is read when a
     * tap happens, so a listener set after binding still receives taps.
     */
    private OnSelectListener mListener;

    @Override
    protected void bindDataToViewHolder(AstrologyGridVH holder, int position, AstrologyItem item) {
        holder.attach(item, position);
    }

    @Override
    public AstrologyGridVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AstrologyGridVH(inflateItemView(AppResources.Layouts.astrology_item_layout, parent));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public class AstrologyGridVH extends RecyclerViewHolder {

        private final ImageView mImageView;
        private final TextView mTvName;
        private final TextView mTvDate;

        public AstrologyGridVH(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(AppResources.IdRes.img_astrology_icon);
            mTvName = (TextView) itemView.findViewById(AppResources.IdRes.tv_astrology_name);
            mTvDate = (TextView) itemView.findViewById(AppResources.IdRes.tv_astrology_date);
        }

        /**
         * position is captured when the holder is bound. The listener gets the index from the
         * latest bind, which matches the data set only if the grid is rebound after the data
         * changes.
         */
        public void attach(AstrologyItem item, final int position) {
            mImageView.setBackground(getContext().getResources().getDrawable(item.iconResId));
            mTvDate.setText(item.date);
            mTvName.setText(item.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSelect(itemView, position);
                    }
                }
            });
            // Both branches set a background. A recycled cell therefore never keeps the purple
            // frame from an item it showed earlier.
            if (item.selected) {
                itemView.setBackgroundResource(AppResources.Drawables.bg_btn_rectangle_frame_purple);
            } else {
                itemView.setBackgroundResource(AppResources.ColorRes.color_ffffff);
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(View view, int position);
    }
}
