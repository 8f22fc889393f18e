/*
 * Registers ActivityTracker on the application, then checks that ActivityStack follows activity
 * lifecycles. Two set-up activities are counted, with the second on top. Destroying it leaves the
 * first as the last entry. finishAll finishes that one and empties the stack.
 */
package com.belvalin.utils.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvalin.utils.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void theStackFollowsCreatedAndDestroyedActivitiesAndFinishesThemAll() {
        ActivityTracker.init(RuntimeEnvironment.getApplication());
        // ActivityStack is static, so this clears entries left by earlier tests before the counts
        // below.
        ActivityStack.finishAll();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, ActivityStack.size());
        assertSame(second.get(), ActivityStack.getTopActivity());
        second.pause().stop().destroy();
        // Once the second activity is destroyed, the last entry must be the first activity.
        assertSame(first.get(), ActivityStack.get(ActivityStack.size() - 1));
        ActivityStack.finishAll();
        assertTrue(first.get().isFinishing());
        assertEquals(0, ActivityStack.size());
    }
}
