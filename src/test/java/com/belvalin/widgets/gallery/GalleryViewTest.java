/*
 * Puts a GalleryView into a Robolectric AppCompatActivity and sets the same three-word adapter on
 * it twice. The built row must have three children in adapter order. Holders must be created only
 * three times across both builds, since the second build binds the first build's rows again. It
 * also reads the app name string through Resources2.StringRes.app_name.
 */
package com.belvalin.widgets.gallery;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    @Test
    public void activityShowsTheGalleryRowsInOrderWithTheAppsPinnedStrings() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GalleryView gallery = new GalleryView(activity);
        activity.setContentView(gallery);
        final String[] words = {"one", "two", "three"};
        // A one-element array, so the anonymous adapter can count holder creations.
        final int[] created = {0};
        GalleryAdapter<GalleryAdapter.ViewHolder> adapter = new GalleryAdapter<GalleryAdapter.ViewHolder>() {
            public int getCount() {
                return words.length;
            }

            public void onBindItem(GalleryAdapter.ViewHolder holder, int pos) {
                ((TextView) holder.itemView).setText(words[pos]);
            }

            // Each holder wraps a TextView, which the assertions cast back.
            public GalleryAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
                created[0]++;
                GalleryAdapter.ViewHolder holder = new GalleryAdapter.ViewHolder();
                holder.itemView = new TextView(parent.getContext());
                return holder;
            }
        };
        gallery.setAdapter(adapter);
        // This second call is the rebuild whose holder count is checked below.
        gallery.setAdapter(adapter);

        // The gallery's first child is the row. Its children follow adapter positions, so child 2
        // shows three.
        ViewGroup row = (ViewGroup) gallery.getChildAt(0);
        assertEquals(3, row.getChildCount());
        // the second build binds the rows of the first again
        assertEquals(3, created[0]);
        assertEquals("three", ((TextView) row.getChildAt(2)).getText().toString());
        // Resources2.StringRes.app_name is written as a number in the code.
        assertEquals("BelvaLin", activity.getString(com.brivotec.resources.Resources2.StringRes.app_name));
    }
}
