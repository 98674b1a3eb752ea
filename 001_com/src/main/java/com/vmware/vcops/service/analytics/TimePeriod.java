/*
 * Immutable pair of a count and a TimeUnit, compared by both fields as given rather than by the
 * length of time they stand for.
 */
package com.vmware.vcops.service.analytics;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * A length of time: a duration counted in a time unit, e.g. one hour of preload or a 30-day
 * forecast window.
 */
public class TimePeriod implements Serializable {

    private static final long serialVersionUID = -5404305829424498153L;

    public final long duration;
    public final TimeUnit timeUnit;

    public TimePeriod(long duration, TimeUnit timeUnit) {
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    /**
     * TimeUnit.toMillis saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of overflowing.
     */
    public long toMillis() {
        return timeUnit.toMillis(duration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimePeriod)) {
            return false;
        }
        TimePeriod other = (TimePeriod) o;
        // Units are not normalized: 60 MINUTES and 1 HOURS both give 3600000 from toMillis, yet
        // they are not equal.
        return duration == other.duration && timeUnit == other.timeUnit;
    }

    @Override
    public int hashCode() {
        // A null unit hashes as 0.
        return 31 * Long.hashCode(duration) + (timeUnit == null ? 0 : timeUnit.hashCode());
    }

    @Override
    public String toString() {
        return "TimePeriod [duration=" + duration + ", timeUnit=" + timeUnit + "]";
    }
}
