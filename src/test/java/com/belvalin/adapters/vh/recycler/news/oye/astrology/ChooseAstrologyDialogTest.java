/*
 * Opens the sign chooser with Aries as the current sign and checks its OK button. OK with the same
 * sign only closes the dialog. After another sign is picked, OK shows a progress dialog, fetches
 * from the local news server, reports the new sign through the listener and saves it in the app
 * prefs.
 */
package com.belvalin.adapters.vh.recycler.news.oye.astrology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.belvalin.AppConfig;
import com.belvalin.beans.oye.AstrologyItem;
import com.belvalin.network.config.ApiConfig;
import com.belvalin.res.R;
import com.belvalin.stubserver.NewsServer;
import com.belvalin.widgets.ProcessBarDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseAstrologyDialogTest {

    /**
     * An array cell, so the anonymous listener can store the chosen item.
     */
    private final AstrologyItem[] picked = new AstrologyItem[1];

    private ChooseAstrologyDialog open(Activity activity) {
        ChooseAstrologyDialog dialog = new ChooseAstrologyDialog(activity, "Aries");
        dialog.setOnSelectListener(new ChooseAstrologyDialog.OnSelectAstrologyListener() {
            @Override
            public void onSelectNewAstrology(AstrologyItem item, JSONObject json) {
                picked[0] = item;
            }
        });
        dialog.show();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view_astrology_choose);
        // Measures and lays out the list at 800 by 1200 so its rows exist and
        // findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        return dialog;
    }

    @Test
    public void okWithTheSameSignOnlyClosesAnotherSignIsFetchedAndSaved() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication());
        ApiConfig.setBaseUrl(NewsServer.start());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ChooseAstrologyDialog dialog = open(activity);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view_astrology_choose);
        // All twelve signs are listed.
        assertEquals(12, list.getAdapter().getItemCount());
        dialog.findViewById(R.id.tv_astrology_choose_ok).performClick();
        assertFalse(dialog.isShowing());
        // The latest dialog is still the chooser, so no other dialog opened.
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        dialog = open(activity);
        list = (RecyclerView) dialog.findViewById(R.id.recycler_view_astrology_choose);
        // Position 1 holds Taurus, as the later check of the picked sign shows.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.tv_astrology_choose_ok).performClick();
        // A progress dialog appears while the new sign is fetched.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProcessBarDialog);
        // Polls up to 500 times with 20 ms sleeps, about 10 s, for the listener to fire.
        for (int i = 0; i < 500 && picked[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("taurus", picked[0].sign);
        // The picked item carries the sign in lower case, while the prefs keep the display name.
        assertEquals("Taurus", AppConfig.getPrefs().getString("astrology", ""));
        assertFalse(dialog.isShowing());
        // Both the chooser and the progress dialog are closed at the end.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
