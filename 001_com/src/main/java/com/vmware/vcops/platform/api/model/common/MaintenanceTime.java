/*
 * Holds a time offset as hours and minutes, converts it to and from milliseconds, and orders
 * instances by that millisecond value. Hours have no upper bound, so values past 23 carry whole
 * days.
 */
package com.vmware.vcops.platform.api.model.common;

import java.io.Serializable;

public class MaintenanceTime implements Serializable, Comparable<MaintenanceTime> {
    private static final long serialVersionUID = -8327001098207972879L;

    public final int hour;
    public final int minute;

    public MaintenanceTime(int hour, int minute) {
        if (hour < 0) {
            throw new IllegalArgumentException("Invalid time hour. Should be more than 0");
        }
        if (minute < 0 || minute > 59) {
            throw new IllegalArgumentException("Invalid time minute. Should be in range [0:59]");
        }

        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Folds days into hours when day is at least 1; for example, day 2 and hour 3 give hour 51,
     * while a day of 0 or less is ignored.
     */
    public MaintenanceTime(int day, int hour, int minute) {
        this(day < 1 ? hour : hour + 24 * day, minute);
    }

    public long toMilliseconds() {
        return 1000L * 60 * 60 * hour + 1000L * 60 * minute;
    }

    public static MaintenanceTime fromMilliseconds(long time) {
        if (time < 0L) {
            throw new IllegalArgumentException("Invalid time. Time cannot be negative.");
        }

        // Seconds and milliseconds are dropped: 5,430,000 ms gives 1 hour and 30 minutes, and the
        // remaining 30 seconds are truncated.
        int hour = (int) (time / (1000L * 60 * 60));
        int minute = (int) (time % (1000L * 60 * 60) / (1000L * 60));

        return new MaintenanceTime(hour, minute);
    }

    @Override
    public int compareTo(MaintenanceTime t) {
        // Check for null or the argument being exactly this object.
        if (this == t) {
            return 0;
        }

        // A null argument sorts before every instance.
        if (t == null) {
            return 1;
        }

        long thisMilliseconds = this.toMilliseconds();
        long otherMilliseconds = t.toMilliseconds();

        if (thisMilliseconds == otherMilliseconds) {
            return 0;
        }

        if (thisMilliseconds > otherMilliseconds) {
            return 1;
        }

        return -1;
    }
}
