/*
 * Maps each resource UUID to the data interval of each of its metric keys, or carries an error.
 * The outer map stays null until setIntervals or addIntervals supplies one, so single-resource
 * reads go through getResourceDataIntervals, which handles that case.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * DataIntervalResult used to indicate data intervals of metric keys.
 */
public class DataIntervalResult extends PlatformResult {
    private static final long serialVersionUID = 1795860338616463777L;

    public DataIntervalResult() {
        super();
    }

    public DataIntervalResult(PlatformTracer tracer) {
        super(tracer);
    }

    public DataIntervalResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    // Map<Resource_id, Map< Metric_key, data_interval >>
    private Map<UUID, Map<MetricKey, Integer>> intervals;
    
    /**
     * Returns the outer map itself, which may be null.
     */
    public Map<UUID, Map<MetricKey, Integer>> getDataPoints(){
    	return this.intervals;
    }
    public void setIntervals(Map<UUID, Map<MetricKey, Integer>> intervals) {
        this.intervals = intervals;
    }
    
    public Map<MetricKey, Integer> getResourceDataIntervals(UUID resourceUuid) {
        // Returns null in three cases: no map exists yet, the UUID is null, or the resource has no
        // entry.
        if (intervals != null && resourceUuid != null) {
            return intervals.get(resourceUuid);
        }
        return null;
    }

    public void addIntervals(UUID resourceUuid, Map<MetricKey, Integer> interval) {
        if (resourceUuid == null) {
            throw new IllegalArgumentException("resourceUuid is null");
        }
        if (interval == null) {
            throw new IllegalArgumentException("interval is null");
        }
        // The map is created lazily as a TreeMap, so resources iterate in UUID order; a map passed
        // to setIntervals keeps its own type and receives later additions.
        if (intervals == null) {
            intervals = new TreeMap<UUID, Map<MetricKey, Integer>>();
        }
        intervals.put(resourceUuid, interval);
    }
}
