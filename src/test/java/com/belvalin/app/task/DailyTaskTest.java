/*
 * Checks DailyTask's once-a-day rule against the stored last-run date in AppPrefs. Before any run,
 * isDue is true for today. run() then calls doTask once and stores today's date, after which isDue
 * for today is false.
 */
package com.belvalin.app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvalin.AppConfig;
import com.belvalin.config.AppPrefs;
import com.belvalin.utils.date.DateFormats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DailyTaskTest {

    @Test
    public void dailyReportRunsOnFirstStartAndThenOncePerDay() {
        // The preferences that hold the last daily date are read only after AppConfig is
        // initialized.
        AppConfig.init(RuntimeEnvironment.getApplication());
        // The count sits in a one-element array so the anonymous subclass can increment it.
        final int[] runs = {0};
        DailyTask task = new DailyTask() {
            @Override
            protected void doTask() {
                runs[0]++;
            }
        };
        // Today is formatted with the same day format that run() is expected to store, so the two
        // strings compare exactly.
        String today = DateFormats.dayFormat().format(new Date());
        assertTrue(DailyTask.isDue(today, AppPrefs.getInstance().getLastDailyDate(RuntimeEnvironment.getApplication())));
        task.run();
        assertEquals(today, AppPrefs.getInstance().getLastDailyDate(RuntimeEnvironment.getApplication()));
        assertFalse(DailyTask.isDue(today, AppPrefs.getInstance().getLastDailyDate(RuntimeEnvironment.getApplication())));
        assertEquals(1, runs[0]);
    }
}
