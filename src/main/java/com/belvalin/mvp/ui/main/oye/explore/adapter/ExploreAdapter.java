package com.belvalin.mvp.ui.main.oye.explore.adapter;

import com.belvalin.adapters.vh.recycler.news.oye.category.TrendingCateInnerAdapter;

/**
 * The Explore grid's tiles: the same category tiles as the trending card.
 */
public class ExploreAdapter extends TrendingCateInnerAdapter {
}
