/*
 * Returns the read tag of the last item in a news list adapter, or an empty string when there is
 * no adapter, no items or no usable item. When skipPromoted is set, findNewsAt walks backward past
 * video items and items of itemType 2 until it finds another item.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.helper;

import com.belvalin.adapters.mixed.NewsListAdapter;
import com.belvalin.beans.NewsItem;

public class LastNewsFinder {
    private NewsListAdapter adapter;
    private boolean skipPromoted;

    public LastNewsFinder(NewsListAdapter adapter, boolean skipPromoted) {
        this.adapter = adapter;
        this.skipPromoted = skipPromoted;
    }

    private NewsItem findNewsAt(int index) {
        if (adapter == null) {
            return null;
        }
        int count = adapter.getDataSet().size();
        if (index < 0 || count < index) {
            return null;
        }
        NewsItem item = (NewsItem) adapter.getItem(index);
        if (item != null && (item.isVideoType() || item.itemType == 2) && skipPromoted){
            // Each recursion moves one slot back. Reaching index -1 returns null, which
            // getLastNewsUrl turns into an empty string.
            return findNewsAt(index - 1);
        }
        return item;
    }

    public String getLastNewsUrl() {
        if (adapter == null) {
            return "";
        }

        int last = adapter.getDataSet().size() - 1;
        if (last < 0) {
            return "";
        }

        // For example, if the last two items are videos and skipPromoted is true, the
        // third-from-last item's read tag is returned.
        NewsItem item = findNewsAt(last);
        return item != null ? item.readTag : "";
    }
}
