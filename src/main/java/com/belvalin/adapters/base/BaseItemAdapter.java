/*
 * Backs a ListView with its own copy of an item list and binds each row through a view holder.
 * getView makes a holder only when the list offers no view to reuse, keeps it as the row view's
 * tag and reads it back on reuse; subclasses supply holder creation and binding.
 */
package com.belvalin.adapters.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvalin.adapters.vh.common.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items, with one view holder per row view (kept as its tag).
 */
public abstract class BaseItemAdapter<T, VH extends BaseViewHolder> extends BaseAdapter {
    private final List<T> items = new ArrayList<>();

    public void setData(List<T> data) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // leaves it empty.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setData.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, item);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        // Runs for new and reused rows alike, so binding must set every part of the row a reused
        // view may still show.
        onBindViewHolder(holder, position, item);
        return convertView;
    }

    protected abstract VH onCreateViewHolder(ViewGroup parent, T data);

    protected abstract void onBindViewHolder(VH viewHolder, int pos, T data);
}
