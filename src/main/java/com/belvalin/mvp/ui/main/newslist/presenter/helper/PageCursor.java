/*
 * Derives sequence numbers for items placed at either edge of a news list. nextCursor returns one
 * below the last item's sequence when fetching older items and one above the first item's sequence
 * otherwise. A missing adapter, an empty list or a null edge item counts as sequence 0. The
 * sequence counter is seeded once on first use and raised by advance.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.helper;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.NewsItem;

import java.util.concurrent.atomic.AtomicInteger;

public class PageCursor {

    /**
     * Integer.MIN_VALUE marks the counter as not yet seeded.
     */
    private AtomicInteger sequence = new AtomicInteger(Integer.MIN_VALUE);

    private int lastSequence(NewsListAdapter adapter) {
        if (adapter == null) {
            return 0;
        }
        if (adapter.getDataSet().size() <= 0) {
            return 0;
        } else {
            NewsItem newsItem = (NewsItem) adapter.getLastItem();
            return newsItem != null ? newsItem.sequence : 0;
        }
    }

    private int firstSequence(NewsListAdapter adapter) {
        if (adapter == null) {
            return 0;
        }
        if (adapter.getDataSet().size() <= 0) {
            return 0;
        } else {
            NewsItem newsItem = (NewsItem) adapter.getFirstItem();
            return newsItem != null ? newsItem.sequence : 0;
        }
    }

    // On first use, seeds the cursor from the adapter's edge item, or 0 when there is none
    private void initCursor(NewsListAdapter adapter, boolean isFetchOld) {
        if (sequence.get() == Integer.MIN_VALUE && adapter != null && adapter.getDataSet().size() > 0) {
            sequence.set(isFetchOld ? ((NewsItem)adapter.getLastItem()).sequence :
                    ((NewsItem)adapter.getFirstItem()).sequence);
        }
        if (sequence.get() == Integer.MIN_VALUE) {
            sequence.set(0);
        }
    }

    public int nextCursor(NewsListAdapter adapter, boolean isFetchOld) {
        initCursor(adapter, isFetchOld);

        // For example, a list whose first item has sequence 41 yields 42 for a head insert. An
        // empty list yields 1, or -1 when fetching older items.
        return isFetchOld ? lastSequence(adapter) - 1 : firstSequence(adapter) + 1;
    }

    public void advance() {
        sequence.incrementAndGet();
    }
}
