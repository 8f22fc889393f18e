package com.brivotec.utils.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivotec.utils.listener.OnItemClickListener;

/**
 * A row that shows one item; by default a tap on the row goes to the item click listener.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected OnItemClickListener<T> itemClickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public void bind(final T item, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });
    }
}
