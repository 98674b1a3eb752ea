/*
 * Holds named look-back periods. Each constant pairs a key string with a display label. fromValue
 * maps a key back to its constant, and DateRangeTransformer turns that constant into concrete
 * calendar bounds.
 */
package com.vmware.vcops.ui.util;

import java.util.HashMap;
import java.util.Map;

public enum DateRange {
    LAST_HOUR("lastHour", "Last Hour"),
    LAST_6_HOUR("last6Hour", "Last 6 Hours"),
    LAST_12_HOUR("last12Hour", "Last 12 Hours"),
    LAST_24_HOUR("last24Hour", "Last 24 Hours"),
    LAST_7_DAYS("last7Days", "Last 7 days"),
    LAST_30_DAYS("last30Days", "Last 30 days"),
    LAST_60_DAYS("last60Days", "Last 60 days"),
    LAST_90_DAYS("last90Days", "Last 90 days"),
    LAST_6_WEEKS("last6weeks", "Last 6 Weeks"),
    CURRENT_MONTH("currentMonth", "Current Month"),

    TODAY("today", "Today"),
    LAST_DAY("lastDay", "Last Day"),
    LAST_WEEK("lastWeek", "Last Week"),
    LAST_MONTH("lastMonth", "Last Month"),
    LAST_6_MONTHS("last6Months", "Last 6 Months"),
    LAST_YEAR("lastYear", "Last Year");

    private final String range;
    private final String name;

    private DateRange(String range, String name) {
        this.range = range;
        this.name = name;
    }

    public String getRange() {
        return range;
    }

    public String getName() {
        return name;
    }

    /**
     * The match is exact and case-sensitive; null or unknown keys fall back to LAST_6_HOUR, so
     * "LastHour" resolves to the six-hour range.
     */
    public static DateRange fromValue(String range) {
        if(range != null) {
            for(DateRange dr : values()) {
                if(dr.range.equals(range)) {
                    return dr;
                }
            }
        }
        return LAST_6_HOUR;
    }

    /**
     * Builds a new HashMap on each call, so its iteration order does not follow declaration order.
     */
    public static Map<String, String> getTimeRangeNamesMap() {
        Map<String, String> m = new HashMap<String, String>();
        for(DateRange dateRange : DateRange.values()) {
            m.put(dateRange.getRange(), dateRange.getName());
        }
        return m;
    }
}
