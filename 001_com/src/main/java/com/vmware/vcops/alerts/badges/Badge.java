/*
 * Lists badges, each tying a lowercase name, the metric string read from a
 * VMConstants.BadgeMetricEnum at construction, and an int index. A static block builds a map from
 * metric string to badge, plus an unmodifiable set of the metric strings of the child badges.
 * fromMetricKey and CHILD_BADGE_METRIC_KEYS therefore work as soon as the class has loaded.
 */
package com.vmware.vcops.alerts.badges;

import static java.util.Collections.unmodifiableSet;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.vm.VMConstants;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum Badge {
    
    HEALTH("health", VMConstants.BadgeMetricEnum.HEALTH, 0),
    FAULT("fault", VMConstants.BadgeMetricEnum.FAULT, 1),
    RISK("risk", VMConstants.BadgeMetricEnum.RISK, 2),
    EFFICIENCY("efficiency", VMConstants.BadgeMetricEnum.EFFICIENCY, 3),
    WORKLOAD("workload", VMConstants.BadgeMetricEnum.WORKLOAD, 4),
    ANOMALY("anomalies", VMConstants.BadgeMetricEnum.ANOMALY, 5),
    TIME_REMAINING("timeRemaining", VMConstants.BadgeMetricEnum.TIME_REMAINING_CAPIQ, 6),
    /**
     * Indexes are not contiguous (7 and 12 to 17 are skipped), so index() cannot serve as a
     * position in values().
     */
    CAPACITY_REMAINING("capacityRemaining", VMConstants.BadgeMetricEnum.CAPACITY_REMAINING, 8),
    STRESS("stress", VMConstants.BadgeMetricEnum.STRESS, 9),
    WASTE("waste", VMConstants.BadgeMetricEnum.WASTE, 10),
    DENSITY("density", VMConstants.BadgeMetricEnum.DENSITY, 11),
    TIME_REMAINING_WHATIF("timeRemaining_whatIf", VMConstants.BadgeMetricEnum.TIME_REMAINING_WHATIF, 18),
    COMPLIANCE("compliance", VMConstants.BadgeMetricEnum.COMPLIANCE, 19);

	private final String name;
	private final String metricKey;
	private final int index;
	
	private static final Map<String, Badge> METRIC_ENUM_MAP;
	
	public static final Set<String> CHILD_BADGE_METRIC_KEYS;
	/**
	 * HEALTH, RISK and EFFICIENCY are the only badges left out of this set.
	 */
	public static final Set<Badge> CHILD_BADGES =
			unmodifiableSet(EnumSet.of(WORKLOAD, ANOMALY, TIME_REMAINING, CAPACITY_REMAINING, STRESS, WASTE, DENSITY, COMPLIANCE, FAULT,
					TIME_REMAINING_WHATIF));
	

	Badge(String name, VMConstants.BadgeMetricEnum metricKey, int index) {
		this.name = name;
		this.metricKey = metricKey.getMetricKey().getMetric();
		this.index = index;
	}
	
	static {
		METRIC_ENUM_MAP = new HashMap<>(Badge.values().length);
		for (Badge badge : Badge.values()) {
			// If two badges shared a metric string, the later one would replace the earlier one in
			// the map.
			METRIC_ENUM_MAP.put(badge.metricKey, badge);
		}
		
		Set<String> keys = new HashSet<>();
		// CHILD_BADGES is already set here because its declaration comes before this block; moving
		// the block above it would make this loop read null.
		for (Badge badge : Badge.CHILD_BADGES) {
			keys.add(badge.metricKey);
		}
		CHILD_BADGE_METRIC_KEYS = unmodifiableSet(keys);
	}
	
	public static Badge fromMetricKey(String metricKey) {
		return METRIC_ENUM_MAP.get(metricKey);
	}
	
	public static Badge fromMetricKey(MetricKey metricKey) {
		// A null MetricKey throws NullPointerException when getMetric is called on it.
		return fromMetricKey(metricKey.getMetric());
	}

	public static Set<String> metricKeys() {
		// Returns a new copy each call, so callers can change it without touching the lookup map.
		return new HashSet<>(METRIC_ENUM_MAP.keySet());
	}

	public String getName() {
		return name;
	}

	public String getMetricKey() {
		return metricKey;
	}

    public int index() {
        return index;
    }
}
