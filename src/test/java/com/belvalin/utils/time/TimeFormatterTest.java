/*
 * Pins TimeFormatter's relative texts at their exact boundaries against a fixed now. It checks
 * that strings written with its own date format are read back by formatTime, and that clock times
 * are formatted in the default zone. It also checks that TimeUtils.hoursBetween truncates to whole
 * hours, and that day keys from DateFormats.dayFormat sort as strings in date order.
 */
package com.belvalin.utils.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvalin.utils.date.DateFormats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    /**
     * In milliseconds: MIN 60000, HOUR 3600000, DAY 86400000.
     */
    private static final long MIN = 60 * 1000L;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * HOUR;

    @Test
    public void relativeTimesStepFromMinutesToHoursToDaysThenShowTheDate() {
        TimeFormatter f = TimeFormatter.getInstance();
        // A fixed instant keeps the texts independent of the real clock. It falls in January 2027,
        // so seven days earlier is still 2027 in any zone.
        long now = 1800000000000L;
        // Under 60 s is just now, and so is a time in the future. HOUR - 1 ms is still 59 minutes,
        // so counts truncate rather than round. 7 days - 1 ms is 6 days ago, and exactly 7 days
        // switches to a date.
        assertEquals("just now", f.format(now - 59 * 1000L, now));
        assertEquals("just now", f.format(now + 5 * MIN, now));
        assertEquals("1 minute ago", f.format(now - MIN, now));
        assertEquals("59 minutes ago", f.format(now - HOUR + 1, now));
        assertEquals("1 hour ago", f.format(now - HOUR, now));
        assertEquals("23 hours ago", f.format(now - DAY + 1, now));
        assertEquals("6 days ago", f.format(now - 7 * DAY + 1, now));
        String date = f.format(now - 7 * DAY, now);
        assertTrue(date, !date.endsWith("ago") && date.contains("2027"));
    }

    @Test
    public void itemTimeStringsWrittenWithTheDateFormatAreReadBack() {
        TimeFormatter f = TimeFormatter.getInstance();
        // VideoPresenter writes publishTime like this; NewsViewHolder shows it through formatTime.
        String written = f.getDateFormat().format(new Date(System.currentTimeMillis() - 3 * HOUR - MIN));
        assertEquals("3 hours ago", f.formatTime(written));
        assertEquals("", f.formatTime(""));
        assertEquals("", f.formatTime("1500000000"));
    }

    @Test
    public void weatherUpdateShowsClockTimeAndTurnsStaleAtTwelveHours() {
        TimeZone saved = TimeZone.getDefault();
        // formatUpdateTime takes seconds: 13*3600 + 5*60 = 47100 is 13:05 in UTC. The default zone
        // is set to UTC for this check and restored in finally, so other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("13:05", TimeFormatter.getInstance().formatUpdateTime(13 * 3600 + 5 * 60));
        } finally {
            TimeZone.setDefault(saved);
        }
        long now = 1800000000000L;
        // Truncation again: 12 h - 1 ms gives 11, and exactly 12 h gives 12.
        assertEquals(11, TimeUtils.hoursBetween(now, now - 12 * HOUR + 1));
        assertEquals(12, TimeUtils.hoursBetween(now, now - 12 * HOUR));
    }

    @Test
    public void dayKeysSortInDateOrder() {
        // Calendar.set keeps the current time of day, which does not affect the day keys. The
        // string comparisons require year, then month, then day order: 31 Dec before 1 Jan, 1 Jan
        // before 10 Jan, and 10 Jan before 9 Feb.
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 31);
        String dec31 = DateFormats.dayFormat().format(c.getTime());
        c.set(2027, Calendar.JANUARY, 1);
        String jan1 = DateFormats.dayFormat().format(c.getTime());
        c.set(2027, Calendar.JANUARY, 10);
        String jan10 = DateFormats.dayFormat().format(c.getTime());
        c.set(2027, Calendar.FEBRUARY, 9);
        String feb9 = DateFormats.dayFormat().format(c.getTime());
        assertTrue(jan1.compareTo(dec31) > 0);
        assertTrue(jan10.compareTo(jan1) > 0);
        assertTrue(feb9.compareTo(jan10) > 0);
    }
}
