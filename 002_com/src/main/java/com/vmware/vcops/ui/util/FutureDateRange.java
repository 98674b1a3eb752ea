/*
 * Holds named look-ahead periods, shaped like DateRange. Each constant pairs a key string with a
 * display label. fromValue resolves a key, and getTimeRangeNamesMap lists every key with its
 * label.
 */
package com.vmware.vcops.ui.util;

import java.util.HashMap;
import java.util.Map;

public enum FutureDateRange {
    NEXT_HOUR("nextHour", "Next Hour"), 
    NEXT_6_HOUR("next6Hour", "Next 6 Hours"),
    NEXT_12_HOUR("next12Hour", "Next 12 Hours"),	
    NEXT_24_HOUR("next24Hour", "Next 24 Hours"),
    NEXT_7_DAYS("next7Days", "Next 7 days"), 
    NEXT_30_DAYS("next30Days", "Next 30 days"), 
    NEXT_60_DAYS("next60Days", "Next 60 days"), 
    NEXT_90_DAYS("next90Days", "Next 90 days"),
    NEXT_6_WEEKS("next6weeks", "Next 6 Weeks");

    private final String range;
    private final String name;

    private FutureDateRange(String range, String name) {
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
     * The match is exact and case-sensitive; null or unmatched keys return NEXT_6_HOUR.
     */
    public static FutureDateRange fromValue(String range) {
        if (range != null) {
            for (FutureDateRange dr : values()) {
                if (dr.range.equals(range)) {
                    return dr;
                }
            }
        }
        return NEXT_6_HOUR;
    }

    /**
     * Each call returns a new HashMap, so callers may change it without affecting the enum.
     */
    public static Map<String, String> getTimeRangeNamesMap() {
    	Map<String, String> m = new HashMap<String, String>();
    	for (FutureDateRange dateRange : FutureDateRange.values()) {
    		m.put(dateRange.getRange(), dateRange.getName());
    	}
    	return m;
    }
}
