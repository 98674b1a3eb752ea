/*
 * Reads recent history for one or more metrics of a single resource through
 * FsdbClient.getMetricData. Each caller metric id is combined with the resource id by
 * CommonUtils.convertToMetricId, and the request covers the window from now minus
 * goBackTimeInMillis up to now. A null result or a null data point map gives null. Reported
 * failures are only logged, and whatever data came back is still used.
 */
package com.vmware.vcops.platform.common.fsdb;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.common.fsdb.model.request.MetricDataRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helper class to read persistence for specific metrics
 *
 */
public class MetricReader {

    private static final Log log = LogFactory.getLog(MetricReader.class);

    private FsdbClient fsdbClient;

    public MetricReader(FsdbClient fsdbClient) {
        this.fsdbClient = fsdbClient;
    }

    /**
     * Get metric data of the metric id for given resource
     *
     * @param resourceId
     * @param metricId - unmasked metric id
     * @param goBackTimeInMillis - go back time in milliseconds
     * @return
     */
    public DataPointList getMetricData(int resourceId, int metricId, long goBackTimeInMillis) {

        // The FSDB id is used both in the request and as the key for the lookup in the returned
        // map.
        long fsdbMetricId = CommonUtils.convertToMetricId(resourceId, metricId);
        MetricDataRequest request = new MetricDataRequest(resourceId, new long[] { fsdbMetricId });
        long endTime = System.currentTimeMillis();
        // With goBackTimeInMillis 3600000 and a current time T, the request covers T - 3600000 to
        // T.
        request.setTimeRange(endTime - goBackTimeInMillis, endTime);

        DataPointMapResult dataPointMapResult = fsdbClient.getMetricData(request);
        if (dataPointMapResult == null) {
            log.error("Got null when trying to get metric offsets of resource " + resourceId + ". The metric is "
                    + metricId);
            return null;
        }

        // Partial failures do not stop the method; the map returned with the failure is still
        // read.
        if (dataPointMapResult.anyFailure()) {
            log.error(dataPointMapResult.getErrorMessages());
        }

        if (dataPointMapResult.getDataPointsMap() == null) {
            if (log.isDebugEnabled()) {
                log.debug("Got null data point map when trying to get metric offsets of resource " + resourceId +
                        ". The metric is " + metricId);
            }
            return null;
        }

        // Returns null when the map has no entry for this metric.
        return dataPointMapResult.getDataPointsMap().get(fsdbMetricId);
    }

    /**
     * Get metric data of the metric id list for given resource
     *
     * @param resourceId
     * @param metricIds - unmasked metric id list
     * @param goBackTimeInMillis - go back time in milliseconds
     * @return
     */
    public Map<Integer, DataPointList> getMetricData(int resourceId, List<Integer> metricIds, long goBackTimeInMillis) {

        // The caller must pass a non-empty list; this is only checked when assertions are enabled.
        assert (metricIds != null && !metricIds.isEmpty());

        int numMetrics = metricIds.size();
        long fsdbMetricIds[] = new long[numMetrics];
        for (int i = 0; i < numMetrics; i++) {
            // The index i ties each FSDB id back to metricIds.get(i), which is the key used in the
            // result.
            fsdbMetricIds[i] = CommonUtils.convertToMetricId(resourceId, metricIds.get(i));
        }

        MetricDataRequest request = new MetricDataRequest(resourceId, fsdbMetricIds);
        long endTime = System.currentTimeMillis();
        request.setTimeRange(endTime - goBackTimeInMillis, endTime);

        DataPointMapResult dataPointMapResult = fsdbClient.getMetricData(request);
        if (dataPointMapResult == null) {
            log.error("Got a null result when trying to get metric data for resource: " + resourceId + ", metrics: " +
                    metricIds);
            return null;
        }

        if (dataPointMapResult.anyFailure()) {
            log.error(dataPointMapResult.getErrorMessages());
        }
        Map<Long, DataPointList> dataPointsMap = dataPointMapResult.getDataPointsMap();
        if (dataPointsMap == null) {
            if (log.isDebugEnabled()) {
                log.debug("Got a null datapointmap when trying to get metric data for resource: " + resourceId +
                        ", metrics: " + metricIds);
            }
            return null;
        }

        Map<Integer, DataPointList> results = new HashMap<>(dataPointsMap.size());
        for (int i = 0; i < numMetrics; i++) {
            DataPointList dps = dataPointsMap.get(fsdbMetricIds[i]);
            if (dps == null || dps.isEmpty()) {
                if (log.isDebugEnabled()) {
                    log.debug("Did not find any data for resource: " + resourceId + ", metrics: " + metricIds.get(i));
                }
                // All or nothing: if even one metric has no data points or an empty list, the
                // whole call returns null instead of a partial map.
                return null;
            }
            // Results are keyed by the caller's metric ids, not by the FSDB ids.
            results.put(metricIds.get(i), dps);
        }

        return results;
    }

}
