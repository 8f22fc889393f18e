/*
 * Holds an adapter-owned list of items that RecyclerView reads through getItemCount and
 * onBindViewHolder. Each bind casts the holder to BaseViewHolder and hands it the item and its
 * position. Subclasses create the holders, typically with inflate, and must return BaseViewHolder
 * instances, or the cast fails at bind time. Both addItems and clear refresh the whole list with
 * notifyDataSetChanged.
 */
package com.brivotec.utils.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivotec.utils.adapter.holder.BaseViewHolder;
import com.brivotec.utils.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items shown by BaseViewHolders; subclasses make the holders.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter. getItems returns this live list, so changes made through it skip the
     * change notification.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Protected so subclasses can pass it to their holders. This class never calls it itself.
     */
    protected OnItemClickListener<T> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Appends a copy of the items, so the caller may reuse its list.
     */
    public void addItems(List<T> newItems) {
        // A null or empty list returns early, so no full refresh is triggered for nothing.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        items.addAll(new ArrayList<>(newItems));
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected View inflate(int layoutId, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout params, and RecyclerView
        // attaches the view itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder<T>) holder).bind(getItem(position), position);
    }
}
