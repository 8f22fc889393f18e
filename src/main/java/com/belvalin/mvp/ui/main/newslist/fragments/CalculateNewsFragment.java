/*
 * Runs video autoplay for a news list on top of NewsListFragment. initRecyclerView builds an
 * ActiveItemCalculator over the list, and a scroll listener feeds it the scroll state and idle
 * moments. Two runnables on fragmentHandler start playback after the list is shown again, resumed
 * or refreshed, and each new scheduling cancels both first. canAutoPlay gates every path, and
 * subclasses may override it along with isBottomVideoTab. The calculator stays null until
 * initRecyclerView has run.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvalin.adapters.vh.recycler.news.video.holder.BaseVideoViewHolder;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.policy.ConnectionPolicy;
import com.belvalin.utils.DisplayUtils;
import com.videolibrary.autoplay.calculator.ActiveItemCalculator;
import com.videolibrary.autoplay.items.ListItem;
import com.videolibrary.autoplay.scroll.ItemPositionGetter;
import com.videolibrary.autoplay.scroll.ItemsProvider;

public class CalculateNewsFragment extends NewsListFragment {


    /**
     * True when the connection policy allows autoplay for the activity or the current network
     * counts as an autoplay network; the scroll listener, onRefreshComplete and onResume all check
     * it.
     */
    protected boolean canAutoPlay() {
        return ConnectionPolicy.getInstance().allowsAutoPlay(getActivity()) || DisplayUtils.isAutoPlayNetwork(getContext());
    }

    /**
     * Written by onScrollStateChanged and handed unchanged to the calculator on every onScrolled
     * call.
     */
    private int scrollState;


    protected ActiveItemCalculator getAutoPlayManager() {
        return autoPlayManager;
    }

    /**
     * Null until initRecyclerView; playCurrentRunnable uses it without a check, so that runnable
     * must not run before the view is built.
     */
    protected ActiveItemCalculator autoPlayManager;

    /**
     * Lets the calculator see the list: the count comes from the adapter, and items are the view
     * holders currently bound at each adapter position.
     */
    private ItemsProvider itemAccessor = new ItemsProvider() {
        @Override
        public int getItemCount() {
            return adapter.getItemCount();
        }

        @Override
        public ListItem getListItem(int position) {
            // Positions that are not laid out yield no holder, and holders that do not implement
            // ListItem are reported as null too.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ListItem) {
                return (ListItem) holder;
            }
            return null;
        }
    };

    /**
     * Default false; onResume compares it with whether the current tab is a
     * VideoBottomTabFragment.
     */
    protected boolean isBottomVideoTab() {
        return false;
    }

    /**
     * Both runnables are cancelled first, so repeated calls leave exactly one playback attempt
     * queued, 1000 ms out.
     */
    protected void schedulePlayCurrent() {
        fragmentHandler.removeCallbacks(playCurrentRunnable);
        fragmentHandler.removeCallbacks(playVisibleVideoRunnable);
        fragmentHandler.postDelayed(playCurrentRunnable, 1000);
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        // Built after super so that layoutManager and recyclerView already exist.
        autoPlayManager = new ActiveItemCalculator(itemAccessor, new ItemPositionGetter(layoutManager, recyclerView));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // Idle handling also needs a non-empty list, because the calculator would
                // otherwise be asked about zero items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0 && canAutoPlay()) {
                    autoPlayManager.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (canAutoPlay()) {
                    autoPlayManager.onScrolled(scrollState);
                }

            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The guards cover a show before the view, adapter or calculator exist, as well as an
            // empty list.
            if (adapter != null && autoPlayManager != null && adapter.getItemCount() > 0) {
                schedulePlayCurrent();
            }
        }
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        if (canAutoPlay()) {
            fragmentHandler.removeCallbacks(playCurrentRunnable);
            fragmentHandler.removeCallbacks(playVisibleVideoRunnable);
            // After a refresh the fixed-child runnable is used rather than the calculator's
            // choice, with a shorter 500 ms delay.
            fragmentHandler.postDelayed(playVisibleVideoRunnable, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canAutoPlay() && !isHidden()) {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                Fragment fragment = ((MainActivity) activity).getTabController().getCurrentFragment();
                // The check below returns when there is no current tab fragment, or when exactly
                // one of isBottomVideoTab() and isVideoTab is true. Outside MainActivity the check is
                // skipped.
                boolean isVideoTab = fragment instanceof VideoBottomTabFragment;
                // only continue when this fragment belongs to the currently shown bottom tab
                if (fragment == null || (!isBottomVideoTab() || !isVideoTab) && (isBottomVideoTab() || isVideoTab)) {
                    return;
                }
            }
            // Also reached when the host is not MainActivity, since the tab check only runs inside
            // it.
            schedulePlayCurrent();
        }
    }

    /**
     * Plays the view at child index 1, the second view attached to the list, whatever the
     * calculator has chosen. Any exception from the lookup or the click is printed and swallowed.
     */
    private Runnable playVisibleVideoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int child = 1;
                View childView = recyclerView.getChildAt(child);
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                if (vh != null && vh instanceof BaseVideoViewHolder) {
                    BaseVideoViewHolder holder = (BaseVideoViewHolder) vh;
                    holder.onItemClick(holder.itemView, holder.getPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Runnable playCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts the calculator's active item with a simulated click if it is a video holder
            // that has no player view or whose player is in state 0. In every other case,
            // including a null item, the idle calculation runs again.
            ListItem current = autoPlayManager.getActiveItem().getItem();
            if (current != null && current instanceof BaseVideoViewHolder) {
                BaseVideoViewHolder holder = (BaseVideoViewHolder) current;
                if (holder.getPlayerView() == null || holder.getPlayerView().getVideoState() == 0) {
                    holder.onItemClick(holder.itemView, holder.getPosition());
                    return;
                }
            }
            autoPlayManager.onScrollStateIdle();
        }
    };

}
