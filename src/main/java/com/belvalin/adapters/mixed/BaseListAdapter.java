/*
 * Keeps a list of items of type D behind a RecyclerView adapter, and each public method that adds
 * or removes items sends a notify call after changing the list, so the view stays in step.
 * Subclasses create holders and fill them in bindDataToViewHolder, which onBindViewHolder calls
 * with getItem(position); a subclass that overrides getItem therefore changes what gets bound. A
 * click listener set on the adapter is read when a click happens, not when the holder is bound.
 */
package com.belvalin.adapters.mixed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.listeners.ItemClickListener;
import com.belvalin.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

	/**
	 * The list belongs to this adapter but is also handed out by getDataSet, and changes made
	 * through that reference send no notification.
	 */
	protected final List<D> mDataSet = new ArrayList<D>();
	protected ItemClickListener<D> mItemClickListener;

	public BaseListAdapter() {
	}

	public void addItemToHead(D item) {
		if (item != null) {
			mDataSet.add(0, item);
			notifyItemRangeInserted(0, 1);
		}
	}

	public void addItems(List<D> items) {
		if (ListUtils.isNotEmpty(items)) {
			// The old size is the index of the first new item: with 3 items and 2 added, the
			// inserted range starts at 3 and spans 2.
			int start = mDataSet.size();
			mDataSet.addAll(items);
			notifyItemRangeInserted(start, items.size());
		}
	}

	public void addItemsToHead(List<D> items) {
		if (ListUtils.isNotEmpty(items)) {
			mDataSet.addAll(0, items);
			notifyItemRangeInserted(0, items.size());
		}
	}

	public void appendItem(D item) {
		if (item != null) {
			int position = mDataSet.size();
			mDataSet.add(item);
			notifyItemRangeInserted(position, 1);
		}
	}

	protected abstract void bindDataToViewHolder(V viewHolder, int position, D dataObj);

	public void clear() {
		mDataSet.clear();
		notifyDataSetChanged();
	}

	public List<D> getDataSet() {
		return mDataSet;
	}

	public D getFirstItem() {
		return mDataSet.size() > 0 ? mDataSet.get(0) : null;
	}

	public D getItem(int position) {
		// Out-of-range positions give null instead of throwing, so callers and subclasses must
		// handle a null item.
		if (position < 0 || position >= mDataSet.size()) {
			return null;
		}
		return mDataSet.get(position);
	}

	@Override
	public int getItemCount() {
		return mDataSet.size();
	}

	public D getLastItem() {
		int count;
		// An empty list gives count 0 and so null; otherwise the last index is count minus one.
		return (count = mDataSet.size()) < 1 ? null : mDataSet.get(count - 1);
	}

	protected View inflateItemView(int layoutId, ViewGroup parent) {
		// attachToRoot is false so the RecyclerView adds the view itself; the parent only supplies
		// the context and layout params.
		return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
	}

	/**
	 * Does the same as the overload above, with the arguments in the other order.
	 */
	protected View inflateItemView(ViewGroup vg, int layoutRes) {
		return LayoutInflater.from(vg.getContext()).inflate(layoutRes, vg, false);
	}

	@Override
	public final void onBindViewHolder(V viewHolder, int position) {
		bindDataToViewHolder(viewHolder, position, getItem(position));
	}

	public void remove(int position) {
		if (position < 0 || position >= mDataSet.size()) {
			return;
		}
		mDataSet.remove(position);
		notifyItemRemoved(position);
	}

	public void remove(D item) {
		// Removes the first element equal to item; its index is unknown here, so the whole list is
		// reported as changed, even when nothing matched.
		mDataSet.remove(item);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(ItemClickListener<D> listener) {
		mItemClickListener = listener;
	}

	protected void setupItemViewClickListener(V viewHolder, final D item) {
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checked at click time, so a listener set after binding still receives clicks.
				if (mItemClickListener != null) {
					mItemClickListener.onClick(item);
				}
			}
		});
	}

}
