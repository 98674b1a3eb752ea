/*
 * Fixes a UTC reference instant and checks the start and end millis TimeHelper returns for named
 * ranges, where an open side comes back as null. A second test checks that an instant at exactly
 * midnight falls into the today range. The first test passes its own calendar and derives every
 * expected bound in whole days from that day's midnight.
 */
package com.vmware.vcops.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.util.Pair;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Named alert time ranges to [start, end] millis, on weeks that start on Sunday.
 */
public class TimeHelperTest {

    private static final long DAY = TimeHelper.ONE_DAY_IN_MILLIS;

    @Test
    public void namedRangesMapToDaysAndSundayStartWeeks() {
        // UTC has no daylight-saving shift, so each day in the span is exactly DAY millis and the
        // offsets below hold.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the seconds and millis that set(year, month, day, hour, minute) leaves
        // alone, so the midnight below is an exact day boundary.
        now.clear();
        now.set(2026, Calendar.DECEMBER, 17, 15, 30);   // a Thursday afternoon
        Calendar midnight = (Calendar) now.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        long today = midnight.getTimeInMillis();

        TimeHelper helper = new TimeHelper(now);

        // Names match regardless of case. From Thursday's midnight, Monday begins three days back
        // and Sunday four.
        assertRange(today - DAY, today, helper.convertTimeRange("Yesterday"));
        assertRange(today - 3 * DAY, today - 2 * DAY, helper.convertTimeRange("monday"));
        assertRange(today - 4 * DAY, today - 3 * DAY, helper.convertTimeRange("Sunday"));
        // last week is Sunday 6th to Sunday 13th, everything before is older
        assertRange(today - 11 * DAY, today - 4 * DAY, helper.convertTimeRange("Last Week"));
        Pair<Long, Long> older = helper.convertTimeRange("Older");
        // Older has no lower bound and ends where last week begins, 11 days back.
        assertNull(older.getfirst());
        assertEquals(Long.valueOf(today - 11 * DAY), older.getsecond());
        Pair<Long, Long> todayRange = helper.convertTimeRange("Today");
        assertEquals(Long.valueOf(today), todayRange.getfirst());
        // Today has no upper bound: it starts at midnight and stays open.
        assertNull(todayRange.getsecond());
    }

    @Test
    public void alertRaisedAtMidnightBelongsToToday() {
        Calendar midnight = Calendar.getInstance();
        TimeHelper helper = new TimeHelper(midnight);   // leaves the calendar at today's 00:00
        // An instant exactly at the start of today must count as today and not as yesterday, so a
        // day's range includes its starting instant.
        List<TimeHelper.DataRangeEnum> ranges = helper.getDateRanges(midnight.getTimeInMillis());
        assertTrue(ranges.toString(), ranges.contains(TimeHelper.DataRangeEnum.DATA_RANGE_TODAY));
        assertFalse(ranges.toString(), ranges.contains(TimeHelper.DataRangeEnum.DATA_RANGE_YESTERDAY));
    }

    private static void assertRange(long start, long end, Pair<Long, Long> range) {
        assertEquals(Long.valueOf(start), range.getfirst());
        assertEquals(Long.valueOf(end), range.getsecond());
    }
}
