/*
 * RecyclerView holder base that adds a typed view lookup, a Context accessor and a click hook on
 * the whole row; the news holders extend it.
 */
package com.belvalin.adapters.vh.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns null when the row view or the id is missing. The unchecked cast lets callers assign
     * the result to any View subtype without their own cast.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        if (itemView == null) {
            return null;
        }

        View view = itemView.findViewById(id);

        return view != null ? (T) view : null;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
