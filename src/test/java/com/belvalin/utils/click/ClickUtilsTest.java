/*
 * Times ClickUtils.isFastClick and recordClick against Robolectric's main-looper clock, which
 * later advances. Each test first moves that clock 1000 ms, so a tap left by another test lies
 * outside the window.
 */
package com.belvalin.utils.click;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void secondTapWithin500msIsDroppedButChecksWithinOneTapPass() {
        later(1000);
        // NewsActionHolder.onClick checks, then onLikeClicked checks again for the same tap.
        assertFalse(ClickUtils.isFastClick());
        // A second check at the same instant is not a fast click, so one tap checked twice passes.
        assertFalse(ClickUtils.isFastClick());
        later(499);
        // At 499 ms the tap is dropped. One more millisecond, 500 ms after the accepted tap,
        // passes, so the dropped tap did not restart the window.
        assertTrue(ClickUtils.isFastClick());
        later(1);
        assertFalse(ClickUtils.isFastClick());
    }

    @Test
    public void aRecordedClickDropsTheTapRightAfterIt() {
        later(1000);
        // recordClick starts the window just as an accepted tap does. 100 ms later is dropped, and
        // 100 + 400 = 500 ms later passes.
        ClickUtils.recordClick(new View(RuntimeEnvironment.getApplication()));
        later(100);
        assertTrue(ClickUtils.isFastClick());
        later(400);
        assertFalse(ClickUtils.isFastClick());
    }
}
