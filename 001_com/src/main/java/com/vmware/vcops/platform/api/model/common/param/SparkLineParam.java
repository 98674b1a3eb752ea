/*
 * Carries the resources, metric keys and time window for a sparkline request, plus two optional
 * flags. Every constructor funnels into the map-based one, which runs checkParams before any field
 * is set, so invalid input never yields an object.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SparkLineParam implements Serializable {

	private static final long serialVersionUID = 3290602355470451640L;

	public final Map<UUID, Set<MetricKey>> resourceUuidToMetricKey;
    public final long startTime;
    public final long endTime;
	/**
	 * Stays false unless the five-argument constructor or a later assignment sets it; the same
	 * holds for alarmEnabled.
	 */
	public boolean dtEnabled = false;
	public boolean alarmEnabled = false;

	/**
	 * A null metricKey becomes a singleton set holding null, which checkParams then rejects.
	 */
	public SparkLineParam(UUID resourceUuid, MetricKey metricKey, long startTime, long endTime) {
		this(resourceUuid, Collections.singleton(metricKey), startTime, endTime);
	}

	public SparkLineParam(UUID resourceUuid, Set<MetricKey> metricKeys, long startTime, long endTime) {
		// Builds an immutable one-entry map; a null resourceUuid fails the key check in
		// checkParams.
		this(Collections.singletonMap(resourceUuid, metricKeys), startTime, endTime);
	}

	public SparkLineParam(Map<UUID, Set<MetricKey>> resourceUuidToMetricKey, long startTime, long endTime) {
        checkParams(resourceUuidToMetricKey, startTime, endTime);
		// The caller's map is stored by reference, so later changes to it show through this field.
		this.resourceUuidToMetricKey = resourceUuidToMetricKey;

		this.startTime = startTime;
		this.endTime = endTime;
	}

    public SparkLineParam(Map<UUID, Set<MetricKey>> resourceUuidToMetricKey, long startTime, long endTime, boolean dtEnabled, boolean alarmEnabled) {
        this(resourceUuidToMetricKey, startTime, endTime);
    	this.dtEnabled=dtEnabled;
    	this.alarmEnabled=alarmEnabled;
    }

    /**
     * An empty map passes, and so does an empty key set for a UUID. Both times must be
     * non-negative and start must not exceed end: start 100 with end 100 is accepted, while start
     * 100 with end 50 throws IllegalArgumentException.
     */
    private void checkParams(Map<UUID, Set<MetricKey>> resourceUuidToMetricKey, long startTime, long endTime) {
        if (resourceUuidToMetricKey == null) {
            throw new IllegalArgumentException("resourceUuidToMetricKey parameter is null");
        }
        for (Map.Entry<UUID, Set<MetricKey>> entry : resourceUuidToMetricKey.entrySet()) {
            if (entry.getKey() == null) {
                throw new IllegalArgumentException("Invalid parameter: resource UUID is null");
            }
            if (entry.getValue() == null) {
                throw new IllegalArgumentException("Invalid parameter: MetricKeys is null for UUID=" + entry.getKey());
            }
            for (MetricKey metricKey : entry.getValue()) {
                if (metricKey == null) {
                    throw new IllegalArgumentException("Invalid parameter: MetricKey is null for UUID=" + entry.getKey());
                }
            }
        }
        if ((startTime < 0) || (endTime < 0)) {
            throw new IllegalArgumentException("Invalid time parameter: Should be greater or equal than 0");
        }
        if (startTime > endTime) {
            throw new IllegalArgumentException("Invalid time parameter: End time should be greater or equal than start time");
        }
    }
}
