/*
 * Turns either a named range or explicit millisecond bounds into from and to calendars, using the
 * time zone and locale of the current thread's LocalizedFormatter. transform must run before
 * getFrom and getTo, which return null until then. Each call overwrites from, to and now, and the
 * private helpers change those calendars in place.
 */
package com.vmware.vcops.ui.util;

import com.galvarex.alive.common.util.LocalizedFormatter;
import com.galvarex.alive.common.util.LocalizedFormatterVariable;

import java.util.Calendar;

/**
 * Transform a named date range into the real from/to dates.
 */
public class DateRangeTransformer {
    private Calendar from;
    private Calendar to;

    /**
     * A snapshot taken at the start of transform; the LAST_WEEK case reads its first day of week.
     */
    private Calendar now;

    public Calendar getFrom() {
        return from;
    }

    public Calendar getTo() {
        return to;
    }

    /**
     * Explicit bounds take priority over the name. Example: dateFrom 1000 with dateTo null gives
     * from at 1000 ms and to at Long.MAX_VALUE, and a missing dateFrom becomes epoch 0. With no
     * bounds and no name, from and to both equal now.
     */
    public void transform(String dateRange, Long dateFrom, Long dateTo) {
        LocalizedFormatter localizedFormatter = LocalizedFormatterVariable.get();
        now = Calendar.getInstance(localizedFormatter.getTimeZone(), localizedFormatter.getLocale());
        // Cloned so that from and to can each be moved without changing now or each other.
        from = (Calendar) now.clone();
        to = (Calendar) now.clone();

        if(dateFrom == null && dateTo == null) {
            if(dateRange != null) {
                transformPredefinedDateRange(dateRange);
            }
        } else {
            from.setTimeInMillis(dateFrom != null ? dateFrom : 0);
            to.setTimeInMillis(dateTo != null ? dateTo : Long.MAX_VALUE);
        }
    }

    private void transformPredefinedDateRange(String dateRange) {
        // An unknown or misspelled name resolves to LAST_6_HOUR through fromValue.
        switch (DateRange.fromValue(dateRange)) {
        case LAST_HOUR:
            from.add(Calendar.HOUR_OF_DAY, -1);
            break;
        case LAST_6_HOUR:
            from.add(Calendar.HOUR_OF_DAY, -6);
            break;
        case LAST_12_HOUR:
            from.add(Calendar.HOUR_OF_DAY, -12);
            break;
        case LAST_24_HOUR:
            from.add(Calendar.HOUR_OF_DAY, -24);
            break;
        case LAST_7_DAYS:
            from.add(Calendar.DAY_OF_MONTH, -7);
            break;
        case LAST_30_DAYS:
            from.add(Calendar.DAY_OF_MONTH, -30);
            break;
        case LAST_60_DAYS:
            from.add(Calendar.DAY_OF_MONTH, -60);
            break;
        case LAST_90_DAYS:
            from.add(Calendar.DAY_OF_MONTH, -90);
            break;
        case LAST_6_WEEKS:
            from.add(Calendar.DAY_OF_MONTH, -42);
            break;
        // from becomes midnight on the 1st of this month; to stays at now with its seconds zeroed.
        case CURRENT_MONTH:
            from.set(Calendar.DAY_OF_MONTH, 1);
            adjustToFirstHour(from);
            to.set(Calendar.SECOND, 0);
            break;

        case TODAY:
            adjustToFirstHour(from);
            to.set(Calendar.SECOND, 0);
            break;
        // Runs from yesterday's midnight to today's midnight.
        case LAST_DAY:
            from.add(Calendar.DAY_OF_MONTH, -1);
            adjustToFirstHour(from);
            adjustToFirstHour(to);
            break;
        case LAST_WEEK:
            // get the first day of last week
            if(now.getFirstDayOfWeek() == Calendar.MONDAY) {
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, and out-of-range days roll into the
                // adjacent month. On Wednesday the 15th (value 4, 2 days after Monday), from =
                // 15-2-7 = 6 and to = 15-2 = 13, both Mondays.
                int daysSinceMonday = (from.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                from.set(Calendar.DAY_OF_MONTH, from.get(Calendar.DAY_OF_MONTH) - daysSinceMonday - 7);
                to.set(Calendar.DAY_OF_MONTH, to.get(Calendar.DAY_OF_MONTH) - daysSinceMonday);

            } else if(now.getFirstDayOfWeek() == Calendar.SUNDAY) {
                // Here DAY_OF_WEEK 1 is Sunday. On Wednesday the 15th (value 4), from = 15-4-6 = 5
                // and to = 15-4+1 = 12, both Sundays.
                from.set(Calendar.DAY_OF_MONTH, from.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_WEEK) - 6);
                to.set(Calendar.DAY_OF_MONTH, to.get(Calendar.DAY_OF_MONTH) - to.get(Calendar.DAY_OF_WEEK) + 1);
            }
            adjustToFirstHour(from);
            adjustToFirstHour(to);
            break;
        // Calendar.add clamps the day: on March 31 it gives the last day of February, which then
        // becomes Feb 1 00:00, and to becomes Mar 1 00:00.
        case LAST_MONTH:
            from.add(Calendar.MONTH, -1);
            adjustToFirstDay(from);
            adjustToFirstDay(to);
            break;
        case LAST_6_MONTHS:
            from.add(Calendar.MONTH, -6);
            adjustToFirstDay(from);
            adjustToFirstDay(to);
            break;
        case LAST_YEAR:
            from.add(Calendar.YEAR, -1);
            adjustToFirstDay(from);
            adjustToFirstDay(to);
            break;
        }
    }

    /**
     * Moves the calendar to midnight on the 1st of its current month.
     */
    private void adjustToFirstDay(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        adjustToFirstHour(calendar);
    }

    /**
     * Zeroes hour, minute and second; the millisecond field is left as it was.
     */
    private void adjustToFirstHour(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }
}
