package com.vmware.vcops.service.analytics.internal;

import com.vmware.vcops.analytics.model.DataPoint;

import java.util.List;
import java.util.Map;

/**
 * access metric data for the processing on the local node
 *
 */
public interface MetricReaderInterface {
    
    public DataPoint[] getMetrics(int resourceId, int metricId, long endTimeMillis);
    
    /**
     * Takes a list of metric ids for one resource and end time, and returns one array per Integer
     * key.
     */
    public Map<Integer, DataPoint[]> getMetrics(int resourceId, List<Integer> metricIds, long endTimeMillis);

}
