/*
 * Answers calendar questions (year, month, day of year, day of month, day of week and hour) for a
 * millisecond timestamp in the default time zone without building a Calendar on each call. Each
 * query finds, or creates and caches, a Year record that holds the year's start and end, the start
 * of every month, and the start, end and offset of daylight saving time. The day and hour queries
 * then work from those boundaries with plain arithmetic, adding the DST offset for times inside
 * the DST window.
 */
package com.galvarex.alive.common.dt;

import java.util.Calendar;

public class DTCalendar {
    
    /**
     * Package-visible so that other classes in this package can turn day counts into milliseconds.
     */
    static final long MILISECONDS_IN_HOUR = 60 * 60 * 1000;
    static final long MILISECONDS_IN_DAY = 24 * MILISECONDS_IN_HOUR;
    static final long MILISECONDS_IN_WEEK = 7 * MILISECONDS_IN_DAY;
    
    /**
     * One cached calendar year; Calendar sets all of its fields at construction, in the default
     * time zone.
     */
    private static class Year {
        private final int year;
        private final int dayOfWeek;
        private final long startOfYear;
        private final long endOfYear;
        private final long offsetDST;
        private final long startDST;
        private final long endDST;
        private final long[] months;
        
        private Year(long time) {
            Calendar c = Calendar.getInstance();
            
            // Set time
            c.setTimeInMillis(time);
            
            // Truncate time to the start of the year
            year = c.get(Calendar.YEAR);
            c.set(year, 0, 1, 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            startOfYear = c.getTimeInMillis();
            // Calendar numbers Sunday as 1, so this stores 0 for Sunday through 6 for Saturday.
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
            months = new long[12];
            int tmpOff;
            long off = 0;
            long st = 0;
            long end = 0;
            
            // Get start date and offset for each month and check for transition from 
            // daylight saving time to standard time or vise versa
            for(int i = 0; i < months.length; i++) {
                // c still holds day 1 at midnight, so each step gives the first instant of month
                // i.
                c.set(Calendar.MONTH, i);
                months[i] = c.getTimeInMillis();
                
                tmpOff = c.get(Calendar.DST_OFFSET);
                
                // The first month that starts inside DST supplies the offset, and DST start is
                // found by walking back from that month's start; e.g. if April 1 has a nonzero
                // offset, st becomes the first DST hour in late March. The first later month with
                // zero offset gives DST end in the same way. With no DST, st and end stay 0, and
                // the window checks in the queries never match.
                if(st == 0 && tmpOff != 0) {
                    off = tmpOff;
                    st = getDstChange(months[i]);
                } else if (st != 0 && end == 0 && tmpOff == 0) {
                    end = getDstChange(months[i]);
                }
            }

            assert startOfYear == months[0];
            
            // Get end of the year
            c.set(year, 11, 31, 23, 59, 59);
            c.set(Calendar.MILLISECOND, 999);
            endOfYear = c.getTimeInMillis();
            
            // Set calculated or default TimeZone properties
            offsetDST = off;
            startDST = st;
            endDST = end;
        }
        
        /**
         * Steps back from the given time one hour at a time until the daylight
         * saving time offset changes.
         * @param time Initial time.
         * @return Earliest time reached in hour steps that still has the initial offset.
         */
        private long getDstChange(long time) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            int offset = c.get(Calendar.DST_OFFSET);
            
            // prevTime trails time by one hour, so when the loop breaks it still holds the last
            // time that had the initial offset.
            long prevTime = time;
            
            while(true) {
                // Change time one hour into past and check for the offset
                c.setTimeInMillis(time);
                
                if(c.get(Calendar.DST_OFFSET) == offset) {
                    prevTime = time;
                    time -= MILISECONDS_IN_HOUR;
                } else {
                    break;
                }
            }
   
            return prevTime;
        }
    }
    
    /**
     * Count of filled slots in years; createYear writes a slot before it increments this count,
     * which is volatile, so getYear reads only filled slots.
     */
    private static volatile int numYaer = 0;
    /**
     * Caps the cache at 100 distinct years; once it is full, createYear throws.
     */
    private static Year[] years = new Year[100];
    
    /**
     * Scans again under the lock, so two threads that both missed the same year in getYear add it
     * only once.
     */
    private static synchronized Year createYear(long time) {
        for(int i = 0; i < numYaer; i++) {
            if(time >= years[i].startOfYear && time <= years[i].endOfYear) {
                return years[i];
            }
        }
        
        if(numYaer < years.length) {
            years[numYaer] = new Year(time);
            numYaer++;
            return years[numYaer - 1];
        } else {
            throw new RuntimeException("No enough space to create DTCalendar.Year object.");
        }
    }
    
    /**
     * Scans the cached years without the lock; a miss falls through to createYear.
     */
    private static Year getYear(long time) {
        for(int i = 0; i < numYaer; i++) {
            if(time >= years[i].startOfYear && time <= years[i].endOfYear) {
                    return years[i]; 
            }
        }
        
        return createYear(time);
    }
    
    public static int year(long time) {        
        return getYear(time).year;
    }
    
    /**
     * Binary search over months 0 to 10 for the range [months[m], months[m+1]) that contains time.
     * Finding none means time is on or after December 1, so 11 is returned. E.g. l=0 and r=10
     * first test m=5, which is June.
     */
    public static int month(long time) {
        Year y = getYear(time);
        
        int m = 0;
        
        int l = 0;
        int r = y.months.length - 2;
        
        while(l <= r) {
            m = (l + r) / 2;
            
            if(time >= y.months[m] && time < y.months[m + 1]) {
                return m;
            } else if(time < y.months[m]) {
                r = m - 1;
            } else {
                l = m + 1;
            }
        }
        
        return y.months.length - 1;
    }
    
    /**
     * Whole days since midnight on January 1, counted from 1, e.g. 00:30 on January 1 gives 1 + 0
     * = 1; inside the DST window the offset is added first, so that a time just after midnight
     * does not fall in the previous day.
     */
    public static int dayOfYear(long time) {
        Year y = getYear(time);
        
        if(time >= y.startDST && time < y.endDST) {
            time += y.offsetDST;
        }
        
        return 1 + (int) ((time - y.startOfYear) / (MILISECONDS_IN_DAY)); 
    } 
    
    public static int dayOfMonth(long time) {
        Year y = getYear(time);
        // Defaults to December, the index the search leaves unset when time is on or after
        // December 1, matching month.
        int i = y.months.length - 1;
        int m = 0;
        
        int l = 0;
        int r = y.months.length - 2;
        
        while(l <= r) {
            m = (l + r) / 2;
            
            if(time >= y.months[m] && time < y.months[m + 1]) {
                i = m;
                break;
            } else if(time < y.months[m]) {
                r = m - 1;
            } else {
                l = m + 1;
            }
        }        
        
        // months[i] was taken at local midnight, so the elapsed time needs correcting only when a
        // DST change falls between the month start and time: add the offset if DST began after the
        // month started, and subtract it if DST ended after the month started.
        if(y.months[i] < y.startDST && time >= y.startDST && time < y.endDST) {
            time += y.offsetDST;
        } else if(time >= y.endDST && y.months[i] < y.endDST) {
            time -= y.offsetDST;
        }
        
        return 1 + (int) ((time - y.months[i]) / (MILISECONDS_IN_DAY));
    }
    
    public static int dayOfWeek(long time) {
        Year y = getYear(time); 
        
        if(time >= y.startDST && time < y.endDST) {
            time += y.offsetDST;
        }
        
        // Days elapsed modulo 7, shifted by January 1's weekday and mapped to 1..7 with Sunday as
        // 1, as Calendar does; e.g. if January 1 is a Monday (stored as 1), a time two days later
        // gives 1 + (1 + 2) % 7 = 4, Wednesday.
        return 1 + ((y.dayOfWeek + (int) (((time - y.startOfYear) % MILISECONDS_IN_WEEK) / (MILISECONDS_IN_DAY))) % 7);
    }

    public static int hourOfDay(long time) {
        Year y = getYear(time);
        
        if(time >= y.startDST && time < y.endDST) {
            time += y.offsetDST;
        }

        // Hours into the current day, 0 to 23; e.g. 3.5 hours past midnight gives 3. The DST shift
        // above makes the elapsed time line up with 24-hour days counted from January 1.
        return (int) (((time - y.startOfYear) % MILISECONDS_IN_DAY) / MILISECONDS_IN_HOUR);
    }
}
