/*
 * Minimal holder for rows outside RecyclerView: keeps the row view and its Context and offers a
 * typed view lookup.
 */
package com.belvalin.adapters.vh.common;

import android.content.Context;
import android.view.View;

public class BaseViewHolder {

    public View itemView;
    protected Context context;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
        // A null row view is accepted here and leaves context null.
        context = itemView != null ? itemView.getContext() : null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) itemView.findViewById(id);
    }
}
