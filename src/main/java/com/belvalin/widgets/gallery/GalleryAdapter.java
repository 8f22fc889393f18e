package com.belvalin.widgets.gallery;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and binds item views for GalleryView. holders keeps every holder made through
 * createTrackedHolder; recycleHolders pools those whose views left the row.
 */
public abstract class GalleryAdapter<VH extends GalleryAdapter.ViewHolder> {
    private SparseArray<ArrayList<VH>> recycledViews = new SparseArray<>();
    private List<VH> holders = new ArrayList<>();

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    public abstract int getCount();

    /**
     * 返回 item 的类型,默认为 0
     *
     * @param pos item在数据源中的位置
     */
    public int getItemType(int pos) {
        // The type keys the recycled lists, so holders are only reused within one type.
        return 0;
    }

    /**
     * Takes a pooled holder of the same type or creates one, then binds it and appends its view,
     * so children follow position order. itemView must have no parent, or addView throws.
     */
    public VH obtainView(ViewGroup parent, int position) {
        int viewType = getItemType(position);
        ArrayList<VH> list = recycledViews.get(viewType);

        VH viewHolder = null;

        if (list != null && list.size() > 0) {
            viewHolder = list.remove(0);
        } else {
            viewHolder = createTrackedHolder(parent, viewType);
        }

        bindHolder(viewHolder, position);
        parent.addView(viewHolder.itemView);

        return viewHolder;
    }

    /** Publicly available methods that will call the corresponding abstract methods */
    public final void bindHolder(VH holder, int position) {
        onBindItem(holder, position);
    }

    public final VH createTrackedHolder(ViewGroup parent, int viewType) {
        VH holder = createHolder(parent, viewType);
        // A rebuild reuses these through recycleHolders, so the list stays at the row's size.
        holder.viewType = viewType;
        holders.add(holder);
        return holder;
    }

    /** Puts each holder whose view has no parent back into the pool of its type. */
    void recycleHolders() {
        recycledViews.clear();
        for (VH holder : holders) {
            if (holder.itemView.getParent() == null) {
                if (recycledViews.get(holder.viewType) == null) {
                    recycledViews.put(holder.viewType, new ArrayList<VH>());
                }
                recycledViews.get(holder.viewType).add(holder);
            }
        }
    }

    /**
     * Bind the data to our viewHolder at index position.
     * 数据绑定的地方
     */
    public abstract void onBindItem(VH holder, int pos);

    /**
     * Create a viewHolder for the given viewType.
     *
     * @return the created viewHolder
     */
    public abstract VH createHolder(ViewGroup parent, int viewType);

    public static class ViewHolder {
        public View itemView;
        int viewType;
    }
}
