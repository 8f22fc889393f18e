/*
 * Times ClickUtils.isFastClick against Robolectric's main-looper clock, advanced by later. Each
 * window is measured from the last accepted tap, as the 300 ms and 500 ms checks show.
 */
package com.brivotec.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tapsWithin500msOfTheLastAcceptedTapAreDropped() {
        later(1000);
        assertFalse(ClickUtils.isFastClick());
        later(300);
        assertTrue(ClickUtils.isFastClick());
        // The dropped tap did not restart the window.
        later(200);
        assertFalse(ClickUtils.isFastClick());
        // The tap accepted at 500 ms starts a new window, so a tap at the same instant is dropped.
        assertTrue(ClickUtils.isFastClick());
    }
}
