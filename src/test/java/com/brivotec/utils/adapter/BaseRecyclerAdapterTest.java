/*
 * Checks that BaseRecyclerAdapter keeps its own copy of each batch from addItems. The caller's
 * list is cleared and refilled between calls, yet the adapter ends with a, b, c and getItem(2) is
 * c. clear then leaves no items.
 */
package com.brivotec.utils.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    @Test
    public void batchesAreCopiedSoTheLoaderMayClearAndRefillItsList() {
        // Only holder creation must be supplied. It is never reached, because the adapter is not
        // attached to any RecyclerView here.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }
        };
        // GalleryLoader hands over its live list and clears it after each batch.
        List<String> batch = new ArrayList<>(Arrays.asList("a", "b"));
        adapter.addItems(batch);
        // Clearing the caller's list must leave a and b in the adapter, which holds only if
        // addItems copied the elements.
        batch.clear();
        batch.add("c");
        adapter.addItems(batch);
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getItems());
        assertEquals("c", adapter.getItem(2));
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
    }
}
