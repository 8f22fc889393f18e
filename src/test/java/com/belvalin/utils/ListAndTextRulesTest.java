/*
 * Covers three helpers. BaseListAdapter must ignore null and empty batches and put head batches
 * first. ListLimiter trims a list in place, but never below a floor. StringUtil.parseDuration
 * turns clock texts into milliseconds, giving 0 for anything it cannot read. ListUtils and
 * CollectionUtils must treat null as empty.
 */
package com.belvalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belvalin.adapters.mixed.BaseListAdapter;
import com.belvalin.utils.list.ListLimiter;
import com.belvalin.utils.text.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAndTextRulesTest {

    @Test
    public void adapterIgnoresNullAndEmptyBatches() {
        // Minimal subclass: only the data set is inspected, and the adapter is never attached to a
        // RecyclerView, so onCreateViewHolder may return null.
        BaseListAdapter<String, RecyclerView.ViewHolder> adapter = new BaseListAdapter<String, RecyclerView.ViewHolder>() {
            @Override
            protected void bindDataToViewHolder(RecyclerView.ViewHolder holder, int position, String item) {
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        // A null batch and an empty batch must leave the adapter empty rather than fail.
        adapter.addItems(null);
        adapter.addItemsToHead(Collections.<String>emptyList());
        assertEquals(0, adapter.getItemCount());
        adapter.addItems(Arrays.asList("a"));
        // The head batch goes before what is there, giving b, a.
        adapter.addItemsToHead(Arrays.asList("b"));
        assertEquals(Arrays.asList("b", "a"), adapter.getDataSet());
        assertTrue(ListUtils.isEmpty(null));
        assertFalse(CollectionUtils.isNotEmpty(null));
    }

    @Test
    public void limiterKeepsTheFirstItemsButNeverFewerThanTheMinimum() {
        List<Integer> list = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        // limit(list, 4, 3) cuts 1..5 to its first four. limit(list, 0, 3) still keeps three, the
        // floor. limit(list, 100, 3) leaves the three-item list as it is.
        ListLimiter.limit(list, 4, 3);
        assertEquals(Arrays.asList(1, 2, 3, 4), list);
        ListLimiter.limit(list, 0, 3);
        assertEquals(Arrays.asList(1, 2, 3), list);
        ListLimiter.limit(list, 100, 3);
        assertEquals(3, list.size());
    }

    @Test
    public void durationTextsBecomeMilliseconds() {
        // 03:25 is 3*60+25 = 205 s, or 205000 ms. 1:02:03 is 3600+120+3 = 3723 s. Empty text, null
        // and non-numeric text all give 0.
        assertEquals(205000L, StringUtil.parseDuration("03:25"));
        assertEquals(3723000L, StringUtil.parseDuration("1:02:03"));
        assertEquals(0L, StringUtil.parseDuration(""));
        assertEquals(0L, StringUtil.parseDuration(null));
        assertEquals(0L, StringUtil.parseDuration("live"));
    }
}
