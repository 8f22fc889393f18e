/*
 * Shows a news item's channel list as a four-column grid through TrendingCateInnerAdapter and
 * routes taps on it. Each bind replaces the adapter's contents with the list plus a synthesized
 * "more" entry at the end. Tapping "more" posts a CityChangedEvent on the default EventBus;
 * tapping any other cell opens the category news screen for that channel's key.
 */
package com.belvalin.adapters.vh.recycler.news.oye.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvalin.adapters.vh.recycler.news.oye.AbstractOyeNewsViewHolder;
import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.resources.R;
import com.belvalin.widgets.layoutmanager.FixedGridLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TrendingCategoryViewHolder extends AbstractOyeNewsViewHolder<List<ChannelItem>> {
    private RecyclerView mRecyclerView;
    /**
     * One inner adapter per holder, reused across binds instead of being rebuilt.
     */
    private TrendingCateInnerAdapter mInnerAdapter = new TrendingCateInnerAdapter();

    public TrendingCategoryViewHolder(View itemView) {
        super(itemView);

        mRecyclerView = (RecyclerView) findViewById(R.id.cate_recyclerview);
        mRecyclerView.setLayoutManager(new FixedGridLayoutManager(getContext(),4));
        mRecyclerView.setAdapter(mInnerAdapter);

        mInnerAdapter.setOnItemClickListener(new ItemClickListener<ChannelItem>() {
            @Override
            public void onClick(ChannelItem data) {
                if ("more".equalsIgnoreCase(data.key)) {
                    // The "more" cell opens no screen itself; it only posts this event for
                    // whatever subscribes to it.
                    EventBus.getDefault().post(new CityChangedEvent(3));

                } else {
                    CategoryNewsActivity.start(getContext(), data.key);
                }
            }
        });
    }

    @Override
    protected List<ChannelItem> getDataItemFromExtra(NewsItem data) {
        return data.getParcelableListExtra();
    }

    @Override
    public void updateUI(List<ChannelItem> list) {
        // Clearing first keeps a recycled holder from piling up old channels. With 7 channels the
        // grid shows 8 cells, two full rows of four, with "more" always last.
        mInnerAdapter.clear();
        mInnerAdapter.addItems(list);

        ChannelItem moreItem = new ChannelItem();
        moreItem.key = "more";
        moreItem.name = getContext().getResources().getString(R.string.more);
        moreItem.color = "#E95E5E";
        mInnerAdapter.appendItem(moreItem);
    }
}
