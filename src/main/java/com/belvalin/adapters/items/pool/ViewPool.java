package com.belvalin.adapters.items.pool;

import android.support.v7.widget.RecyclerView;

/**
 * One pool of recycled item views for the app's lists; emptied when the app stays in the
 * background (KeepAliveManager.releaseAll).
 */
public class ViewPool extends RecyclerView.RecycledViewPool {

    private static final ViewPool INSTANCE = new ViewPool();

    public static ViewPool getInstance() {
        return INSTANCE;
    }
}
