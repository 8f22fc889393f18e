/*
 * Variant of the autoplay list for GIF rows. canAutoPlay is replaced by canPlayGif, so the
 * inherited scroll-driven calculator only runs under the GIF conditions. A GifAutoPlayLayout is
 * inflated from a view stub and shown or hidden around the go-to-top button, resume and play-state
 * events. After loads, refreshes and string events, the first video row is rebound or the
 * calculator is re-run. Pending AutoPlayManager work is flushed on pause, on view destruction and
 * when the fragment becomes invisible.
 */
package com.belvalin.mvp.ui.main.newslist.fragments;

import android.support.design.widget.GifAutoPlayLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.adapters.vh.recycler.news.video.playback.VideoViewHolder;
import com.belvalin.mvp.ui.main.newslist.utils.AutoPlayManager;
import com.belvalin.res.AppResources;
import com.belvalin.tracking.events.PlayStateEvent;

public class GifNewsFragment extends CalculateNewsFragment {

    ViewStub viewStub;
    GifAutoPlayLayout gifAutoPlayLayout;

    /**
     * Because canAutoPlay() delegates here, the inherited scroll listener is gated by
     * the same conditions. These are at least one item, a live activity and
     * VideoViewHolder.canAutoPlay().
     */
    private boolean canPlayGif() {
        return adapter.getItemCount() >= 1 && getActivity() != null && !getActivity().isFinishing() && VideoViewHolder.canAutoPlay();
    }

    /**
     * Any exception while walking the children or rebinding is printed and swallowed.
     */
    private void playVisibleGif() {
        if (!canPlayGif()) {
            return;
        }
        try {
            // The first GIF row among the children on screen plays.
            for (int child = 0; child < recyclerView.getChildCount(); child++) {
                View childView = recyclerView.getChildAt(child);
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                if (vh != null && vh instanceof VideoViewHolder) {
                    VideoViewHolder holder = (VideoViewHolder) vh;
                    holder.rebindVideo();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean canAutoPlay() {
        return canPlayGif();
    }

    /**
     * Feeds the calculator a synthetic settling scroll followed by idle, so it re-selects the
     * active item without any real scroll. Failures are printed, for example when the calculator
     * is not yet built.
     */
    private void restartAutoPlay() {
        try {
            getAutoPlayManager().onScrolled(RecyclerView.SCROLL_STATE_SETTLING);
            getAutoPlayManager().onScrollStateIdle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGotoTopVisibility(int visibility) {
        // While the button shows, the gif layout hides; otherwise it shows again.
        if (visibility == View.VISIBLE) {
            gifAutoPlayLayout.setVisibility(View.GONE);
            gotoTopButton.show();
        } else {
            gotoTopButton.hide();
            gifAutoPlayLayout.show();
        }
    }

    @Override
    protected NewsListAdapter createAdapter() {
        // A plain NewsListAdapter with no header rows.
        return new NewsListAdapter();
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);

        // Inflating replaces the stub in the layout, so this runs once per created view.
        viewStub = (ViewStub) view.findViewById(AppResources.IdRes.switch_layout);
        gifAutoPlayLayout = (GifAutoPlayLayout) viewStub.inflate();
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        // Restarts autoplay 100 ms after a load finishes, so the newly added rows are included in
        // the selection.
        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartAutoPlay();
            }
        }, 100);
    }

    @Override
    public void onDestroyView() {
        AutoPlayManager.flush();
        super.onDestroyView();
    }

    /**
     * The message content is ignored. Nothing happens with an empty list or a finishing activity,
     * or while AutoPlayManager still has pending work.
     */
    public void onEvent(String message) {
        if (adapter.getItemCount() >= 1) {
            if (getActivity().isFinishing()) {
                return;
            }
            if (!AutoPlayManager.hasPending()) {
                playVisibleGif();
            }
        }
    }

    public void onEventMainThread(PlayStateEvent playStateEvent) {
        // Only state 0 hides the layout; every other state is ignored.
        if (playStateEvent.state != 0) {
            return;
        }
        if (gifAutoPlayLayout != null) {
            gifAutoPlayLayout.hide();
        }
    }

    @Override
    public void onPause() {
        AutoPlayManager.flush();
        super.onPause();
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playVisibleGif();
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before initRecyclerView has inflated the layout there is nothing to show.
        if (gifAutoPlayLayout == null) {
            return;
        }
        // The layout reappears 500 ms after resume, not immediately.
        fragmentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gifAutoPlayLayout.show();
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment is hidden, pending autoplay work is flushed. Every queued callback and
        // message on fragmentHandler is then dropped, including the parent's playback runnables
        // and message 456.
        if (adapter != null && !isVisibleToUser && AutoPlayManager.hasPending()) {
            AutoPlayManager.flush();
        }
        if (!isVisibleToUser) {
            fragmentHandler.removeCallbacksAndMessages(null);
        }
    }
}
