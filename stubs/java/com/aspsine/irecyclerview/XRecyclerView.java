// Stand-in for the IRecyclerView / XRecyclerView fork (com.aspsine.irecyclerview): a RecyclerView
// that wraps its adapter between a refresh header (position 0, so item i is at position i + 1)
// and a load-more footer (the last position). Pulling down at the top grows the header; released
// past the header's height it refreshes. Showing the last item loads more.
package com.aspsine.irecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aspsine.irecyclerview.widget.LoadMoreFooterView;

import java.util.List;

/**
 * Wraps whatever adapter is set in a Wrapper that keeps the header container at position 0 and the
 * footer container last, and forwards the inner adapter's change notices shifted by one. The field
 * pull always equals the header's layout height, since only setHeaderHeight writes it:
 * onTouchEvent grows it by half of each downward finger move while the list is at its top, and
 * setRefreshing sets it to the measured header height or to 0. Load-more starts from onScrolled or
 * loadMore, and loadingMore stays true until stopLoadMore or loadMoreComplete clears it, so
 * further scrolls in between do not call the listener again.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final FrameLayout headerContainer;
    private final FrameLayout footerContainer;
    private View headerView;
    private View footerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int pull;
    private float lastY = Float.NaN;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerContainer = new FrameLayout(context);
        headerContainer.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footerContainer = new FrameLayout(context);
        footerContainer.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (footerView != null) {
            footerView.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshHeaderView(View view) {
        headerContainer.removeAllViews();
        headerView = view;
        headerContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setLoadMoreFooterView(View view) {
        footerContainer.removeAllViews();
        footerView = view;
        footerContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        view.setVisibility(loadMoreEnabled ? VISIBLE : GONE);
        setFooterStatus(loadingMore);
    }

    /** true opens the header and calls the refresh listener (posted); false closes it. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        setHeaderHeight(refreshing ? refreshHeight() : 0);
        if (refreshing && refreshListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (XRecyclerView.this.refreshing) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Public in the fork: the list shows its scroll bar again. */
    @Override
    public boolean awakenScrollBars() {
        return super.awakenScrollBars();
    }

    /** The list is scrolled away from its top. */
    public boolean isAwayFromTop() {
        return !isAtTop();
    }

    /** Stops loading more and hides the footer's spinner. */
    public void stopLoadMore() {
        loadingMore = false;
        setFooterStatus(false);
    }

    /** Loads more now, unless load-more is off or already running. */
    public void loadMore() {
        if (!loadMoreEnabled || loadingMore || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        setFooterStatus(true);
        loadMoreListener.onLoadMore();
    }

    public void loadMoreComplete() {
        stopLoadMore();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Adapter adapter = getAdapter();
        LayoutManager lm = getLayoutManager();
        if (refreshing || !(lm instanceof LinearLayoutManager) || adapter == null
                || adapter.getItemCount() <= 2) {
            return;
        }
        // Position count - 2 is the last item, count - 1 the footer.
        if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
            loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!refreshEnabled || refreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = e.getRawY();
                float dy = Float.isNaN(lastY) ? 0 : y - lastY;
                lastY = y;
                if (isAtTop() && (dy > 0 || pull > 0)) {
                    if (pull == 0) {
                        // lays the header (height 0, maybe detached) out again above the first item
                        scrollToPosition(0);
                    }
                    setHeaderHeight(Math.max(0, pull + (int) (dy / 2)));
                    if (pull > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = Float.NaN;
                if (pull > 0) {
                    if (pull >= refreshHeight()) {
                        setRefreshing(true);
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The first item (or the header) starts at the top edge. The header of height 0 does not count as shown. */
    private boolean isAtTop() {
        View first = null;
        int firstPosition = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            int position = getChildAdapterPosition(getChildAt(i));
            if (position >= 0 && position < firstPosition) {
                first = getChildAt(i);
                firstPosition = position;
            }
        }
        return first == null || firstPosition <= 1 && first.getTop() >= 0;
    }

    private int refreshHeight() {
        int h = 0;
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            h = headerView.getMeasuredHeight();
        }
        return h > 0 ? h : (int) (56 * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        pull = height;
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    private void setFooterStatus(boolean loading) {
        if (footerView instanceof LoadMoreFooterView) {
            ((LoadMoreFooterView) footerView).setStatus(loading
                    ? LoadMoreFooterView.Status.LOADING : LoadMoreFooterView.Status.GONE);
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
            setIsRecyclable(false);
        }
    }

    /** Puts the header before and the footer after the caller's adapter, shifting its positions by one. */
    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        Wrapper(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    notifyItemRangeChanged(start + 1, count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from + 1, to + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_HEADER ? headerContainer : footerContainer;
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new FixedHolder(view);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof FixedHolder)) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof FixedHolder)) {
                inner.onBindViewHolder(holder, position - 1, payloads);
            }
        }
    }
}
