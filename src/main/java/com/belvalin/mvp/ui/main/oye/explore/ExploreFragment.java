/*
 * Shows the channels from ChannelManager in a three-column grid. A tap on "rec" posts a
 * CityChangedEvent of type 2 instead of opening a screen; a tap on any other channel starts
 * CategoryNewsActivity. The fragment listens on the default EventBus from initViews until
 * onDestroyView. It refills the grid when a ChannelManager is posted and saves the current
 * channels to ChannelStore on a type 1 CityChangedEvent.
 */
package com.belvalin.mvp.ui.main.oye.explore;

import android.support.v7.widget.RecyclerView;

import com.belvalin.beans.ChannelItem;
import com.belvalin.database.store.ChannelStore;
import com.belvalin.event.CityChangedEvent;
import com.belvalin.listeners.ItemClickListener;
import com.belvalin.mvp.ui.BaseFragment;
import com.belvalin.mvp.ui.main.oye.catenews.CategoryNewsActivity;
import com.belvalin.mvp.ui.main.oye.explore.adapter.ExploreAdapter;
import com.belvalin.res.AppResources;
import com.belvalin.utils.ChannelManager;
import com.belvalin.widgets.layoutmanager.FixedGridLayoutManager;

import de.greenrobot.event.EventBus;

/**
 * Displays the channel categories in a grid layout.
 */
public class ExploreFragment extends BaseFragment {

    private RecyclerView exploreRecycler;
    private ExploreAdapter adapter = new ExploreAdapter();
    
    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.explore_cate_layout;
    }

    @Override
    protected void initViews() {
        exploreRecycler = (RecyclerView) findView(AppResources.IdRes.explore_recyclerview);
        exploreRecycler.setLayoutManager(new FixedGridLayoutManager(getActivity(), 3));
        exploreRecycler.setAdapter(adapter);
        // The adapter field outlives the view, so clearing before adding keeps a rebuilt view from
        // listing the channels twice.
        adapter.clear();
        adapter.addItems(ChannelManager.getInstance().getChannels());
        adapter.setOnItemClickListener(
                new ItemClickListener<ChannelItem>() {
                    @Override
                    public void onClick(ChannelItem item) {
                        // Matching ignores case; the rec channel is left to the event's
                        // subscribers, and no new screen opens.
                        if ("rec".equalsIgnoreCase(item.category)) {
                            EventBus.getDefault().post(new 
                            		CityChangedEvent(2));
                            return;
                        }

                        CategoryNewsActivity.start(getActivity(), item.category);
                    }
                }
        );
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initViews, so no events arrive once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The channels came after the grid was built (a first run fetches them): the grid shows them.
     */
    public void onEventMainThread(ChannelManager channels) {
        adapter.clear();
        adapter.addItems(channels.getChannels());
    }

    public void onEventMainThread(CityChangedEvent event) {
        // Only type 1 saves; other types, including the type 2 posted on a rec tap, are ignored
        // here.
        if (event.type == 1) {
            ChannelStore.saveChannels(ChannelManager.getInstance().getChannels());
        }
    }
}
