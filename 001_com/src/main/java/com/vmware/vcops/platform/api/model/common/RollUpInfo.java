/*
 * Describes how a metric is rolled up: over which TimeInterval, with which RollUpType and with
 * what default value. TimeInterval pairs an optional count with a Unit whose length in seconds
 * drives duration math. A null count marks a single point rather than a span. equals and hashCode
 * compare the three fields by reflection, which in turn uses TimeInterval's own equals and
 * hashCode.
 */
package com.vmware.vcops.platform.api.model.common;

import com.vmware.vcops.platform.common.RollUpType;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class RollUpInfo implements Serializable {

    private static final long serialVersionUID = -4144772922901985604L;

    public final TimeInterval timeInterval;
    public final RollUpType rollupType;
    public final Double defaultValue;

    /**
     * Defaults to one-hour intervals with no default value.
     */
    public RollUpInfo(RollUpType rollupType) {
        this(new TimeInterval(1, TimeInterval.Unit.HOURS), rollupType, (Double) null);
    }

    public RollUpInfo(TimeInterval timeInterval, RollUpType rollupType) {
        this(timeInterval, rollupType, (Double) null);
    }

    public RollUpInfo(TimeInterval timeInterval, RollUpType rollupType, Double defaultValue) {
        // Only the interval is required; rollupType and defaultValue may be null.
        if (timeInterval == null) {
            throw new IllegalArgumentException("Invalid parameter: TimeInterval is null");
        }
        this.timeInterval = timeInterval;
        this.rollupType = rollupType;
        this.defaultValue = defaultValue;
    }

    public RollUpType getRollUpType() {
        return this.rollupType;
    }

    public Double getDefaultValue() {
        return this.defaultValue;
    }

    public boolean isSinglePoint() {
        return this.timeInterval.count == null;
    }

    /**
     * True for an interval of at least an hour: 60 or 90 MINUTES pass, 30 MINUTES fail, any count
     * of a larger unit passes, and a single point returns false.
     */
    public boolean greaterThanHour() {
        if (this.timeInterval.count != null) {
            switch (timeInterval.unit) {
            case MINUTES:
                return this.timeInterval.count >= 60;
            case HOURS:
            case DAYS:
            case WEEKS:
            case MONTHS:
            case YEARS:
                return true;
            default:
                break;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "RollUpInfo[timeInterval=" + this.timeInterval + ",rollupType=" + this.rollupType + ",defaultValue="
                + this.defaultValue + "]";
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Time interval defined as "{count} {unit}"; a null count means a single point.
    public static class TimeInterval implements Serializable {

        private static final long serialVersionUID = -5738570734230878599L;

        public final Integer count;
        public final Unit unit;

        public TimeInterval(Integer count, Unit unit) {
            // count is either null or at least 1, and unit is never null after construction.
            if (count != null && count < 1) {
                throw new IllegalArgumentException("invalid parameter: count is less than 1");
            }
            this.count = count;
            if (unit == null) {
                throw new IllegalArgumentException("invalid parameter: unit is null");
            }
            this.unit = unit;
        }

        /**
         * Checks for whole hours only: 120 MINUTES gives true and 90 gives false; other units
         * always divide evenly, and a single point gives false.
         */
        public boolean isDivisibleToHour() {
            if (this.count != null) {
                switch (this.unit) {
                case MINUTES:
                    return this.count % 60 == 0;
                default:
                    return true;
                }
            }
            return false;
        }

        public long getDurationMillis() {
            // Unboxes count, so a single-point interval throws NullPointerException here. For
            // example, 2 HOURS gives 2 * 3600 * 1000 = 7,200,000 ms; the int count is widened to
            // long before multiplying.
            return this.count * this.unit.durationInSec * 1000L;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object)
                return true;
            if (!(object instanceof TimeInterval))
                return false;
            TimeInterval that = (TimeInterval) object;
            // Two null counts are equal, which matches hashCode treating a null count as 0.
            if (this.count == null && that.count != null) {
                return false;
            }
            if (this.count != null && !this.count.equals(that.count)) {
                return false;
            }
            return this.unit.equals(that.unit);
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = hash * 31 + (this.count == null ? 0 : this.count);
            hash = hash * 31 + this.unit.hashCode();
            return hash;
        }

        @Override
        public String toString() {
            // Uses the enum constant name, for example "5 DAYS", or "null DAYS" for a single
            // point.
            return this.count + " " + this.unit;
        }

        public static enum Unit {
            /**
             * MONTHS is fixed at 30 days (2,592,000 s) and YEARS at 365 days (31,536,000 s).
             */
            MINUTES("Minutes", 60), HOURS("Hours", 3600), DAYS("Days", 86400), WEEKS("Weeks", 604800), MONTHS(
                    "Months", 2592000), YEARS("Years", 31536000);

            public final String name;
            public final long durationInSec;

            private Unit(String name, long durationInSec) {
                this.name = name;
                this.durationInSec = durationInSec;
            }

            public static Unit fromString(String name) {
                // Case-insensitive match on the display name, so "hours" or "HOURS" gives HOURS;
                // null, empty or unknown text returns null.
                if (name != null && !name.isEmpty()) {
                    for (Unit unit : values()) {
                        if (name.equalsIgnoreCase(unit.name)) {
                            return unit;
                        }
                    }
                }
                return null;
            }
        }
    }
}
