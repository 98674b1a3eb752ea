package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.result.DataPointByNameMapResult;
import com.vmware.vcops.platform.api.model.common.result.DataPointListResult;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.api.model.rmkds.ResourceMetricKeyDataResult;
import com.vmware.vcops.platform.common.ObjectType;

import java.util.List;
import java.util.UUID;

/**
 *
 * @docinternal
 *
 * Raw resource metric data service.
 */
public interface IResourceMetricKeyDataServer {
    /**
     * Retrieve metric data for a single key.  This is a single equality series query.
     *
     * @param resourceId
     * @param objectType
     * @param metricKey
     * @param startTime   start time of the query
     * @param endTime     end time of the query
     *        note: if both startTime and endTime are 0, all data will be returned.
     *              if both startTime and endTime are 0s except for 0 data point, latest data is returned.
     *              if both startTime and endTime are 0s except for 1 data point, earlier data is returned.
     * @return The returned data structure contains all the data points found in the database for the given resourceId and metricKey key
     */
    DataPointListResult getMetricKeyData(UUID resourceId, ObjectType objectType, String metricKey, long startTime,
            long endTime);

    /**
     * Retrieve metric data for multiple keys.  This is a corresponds to one equality query and one "or" (range)query on the metric keys.
     *
     * @param resourceId
     * @param objectType
     * @param metricKeys
     * @param startTime   start time of the query
     * @param endTime     end time of the query
     *        note: if both startTime and endTime are 0, all data will be returned.
     *              if both startTime and endTime are 0s except for 0 data point, latest data is returned.
     *              if both startTime and endTime are 0s except for 1 data point, earlier data is returned.
     * @return The returned data structure contains all the data points found in the database for the given resourceId and metricKeys
     */
    DataPointByNameMapResult getMetricKeyData(UUID resourceId, ObjectType objectType,
            List<String> metricKeys, long startTime, long endTime);

    /**
     * Retrieve metric data for a set of resources.
     *
     * @param resourceId
     * @param objectType
     * @param metricKeys
     * @param startTime   start time of the query
     * @param endTime     end time of the query
     *        note: if both startTime and endTime are 0, all data will be returned.
     *              if both startTime and endTime are 0s except for 0 data point, latest data is returned.
     *              if both startTime and endTime are 0s except for 1 data point, earlier data is returned.
     * @return The returned data structure contains all the data points found in the database for the given resourceId and metricKeys
     */
    ResourceMetricKeyDataResult getMetricKeyData(List<UUID> resourceId, ObjectType objectType,
            List<String> metricKeys, long startTime, long endTime);

    /**
     * Retrieve metric data for a single metric of a resource by numeric keys.
     */
    DataPointListResult getMetricData(long resourceKey, long metricKey, long timestamp);
	
	/**
	 * Retrieve metric data for several metrics of a resource within a forecast time range.
	 */
	DataPointMapResult getMetricData(long resourceKey, long[] metricKeys, long latestForecastStartTime, long forecastEndTime);
}
