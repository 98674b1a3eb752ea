package com.vmware.vcops.monitoring;

import com.galvarex.alive.common.util.Pair;

import java.util.Map;

/**
 * Each metric maps to parallel arrays: values[i] was taken at timestamps[i].
 */
public interface IMetricReader {
	/**
     * Read metrics aggregated since the last call to reader.
     * 
     * @return                        - map of metric name to values and timestamps
	 */
    Map<String, Pair<Double[],Long[]>> read();
}
