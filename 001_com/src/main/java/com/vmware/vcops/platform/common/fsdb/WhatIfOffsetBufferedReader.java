/*
 * Loads What-If offsets for one resource and serves them per metric. The constructor makes a
 * single FSDB request that covers every listed metric in both the PERCENT and the ABSOLUTE masked
 * form, and keeps the returned map. getWhatIfOffsets then only looks up that map. It prefers
 * PERCENT data and falls back to ABSOLUTE. A metric that was not in the constructor list finds no
 * entry and gets offsets built from an empty map.
 */
package com.vmware.vcops.platform.common.fsdb;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.MetricValueUnitType;
import com.galvarex.alive.common.dataobject.OffsetValue;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.api.model.whatif.MetricIdName;
import com.vmware.vcops.platform.api.model.whatif.WhatIfMetricOffsets;
import com.vmware.vcops.platform.common.fsdb.model.request.MetricDataRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads WhatIf scenario offsets from FSDB
 * */
public class WhatIfOffsetBufferedReader {

    private static final Log log = LogFactory.getLog(WhatIfOffsetBufferedReader.class);
    private FsdbClient fsdbClient;
    private int resourceId;
    /**
     * Set once in the constructor and never null afterwards, because fetch errors are replaced by
     * an empty map.
     */
    private Map<Long, DataPointList> dataPointMap;

    /***
     * Initialize object to read offset for resource.
     * @param resourceId
     * @param metricIdNames
     *            - cached metric ids that is used to persist what if offsets
     */
    public WhatIfOffsetBufferedReader(int resourceId, FsdbClient fsdbClient, List<MetricIdName> metricIdNames) {
        this.resourceId = resourceId;
        this.fsdbClient = fsdbClient;
        // Fetching happens eagerly here, so building a reader always costs one FSDB round trip.
        fetchWhatIfOffsets(metricIdNames);
    }

    /**
     * Retrieve what if offsets
     * @param metricIdName
     * @return
     */
    public WhatIfMetricOffsets getWhatIfOffsets(MetricIdName metricIdName) {
        log.debug("Trying to retrieve offset data for resource id " + resourceId + " and metric id: " +
                metricIdName);

        long unmaksedFsdbMetricId = CommonUtils.convertToMetricId(resourceId, metricIdName.getMetricId());
        WhatIfMetricOffsets offsets =
                getWhatIfOffsetsInUnitType(metricIdName, unmaksedFsdbMetricId, MetricValueUnitType.PERCENT);
        // PERCENT data wins: when both units are stored, the ABSOLUTE data is never returned.
        if (offsets.hasData()) {
            return offsets;
        }
        log.debug("No offset data in percent unit exists. Will try to retrieve offset data in absolute values.");
        return getWhatIfOffsetsInUnitType(metricIdName, unmaksedFsdbMetricId,
                MetricValueUnitType.ABSOLUTE);
    }

    private WhatIfMetricOffsets getWhatIfOffsetsInUnitType(MetricIdName metricIdName,
            long unmaksedFsdbMetricId, MetricValueUnitType unitType) {
        // The unit type is folded into the id by masking, so each unit of the same metric is
        // stored under its own key.
        long fsdbMetricId = WhatIfMetricOffsets.createMaskedFsdbMetricId(unmaksedFsdbMetricId, unitType);
        DataPointList fsdbData = dataPointMap.get(fsdbMetricId);
        TreeMap<Long, OffsetValue> offsets = convertOffsetDataToMap(unitType, fsdbData);
        return new WhatIfMetricOffsets(metricIdName, offsets);
    }

    private TreeMap<Long, OffsetValue> convertOffsetDataToMap(MetricValueUnitType valueType,
            DataPointList dataPointList) {
        // A TreeMap keeps the offsets sorted by timestamp; if a timestamp repeats, the later value
        // replaces the earlier one.
        TreeMap<Long, OffsetValue> result = new TreeMap<>();
        if (dataPointList == null) {
            // A missing entry gives an empty map, not null, so callers can always build
            // WhatIfMetricOffsets.
            return result;
        }
        long[] timeStamps = dataPointList.getTimeStamps();
        double[] values = dataPointList.getValues();
        // Pairs timestamps and values by index, so the values array must be at least as long as
        // the timestamps array.
        for (int i = 0; i < timeStamps.length; ++i) {
            result.put(timeStamps[i], new OffsetValue(valueType, values[i]));
        }
        return result;
    }

    private void fetchWhatIfOffsets(List<MetricIdName> metricIdNames) {
        List<Long> metricIdsToRead = new ArrayList<>();
        for (MetricIdName metricIdName : metricIdNames) {
            long unmaksedFsdbMetricId = CommonUtils.convertToMetricId(resourceId, metricIdName.getMetricId());
            // Each metric gives two ids, one per unit, so n names produce a request for 2n ids.
            long metricId = WhatIfMetricOffsets.createMaskedFsdbMetricId(unmaksedFsdbMetricId, MetricValueUnitType.PERCENT);
            metricIdsToRead.add(metricId);
            metricId = WhatIfMetricOffsets.createMaskedFsdbMetricId(unmaksedFsdbMetricId, MetricValueUnitType.ABSOLUTE);
            metricIdsToRead.add(metricId);
        }
        long[] metricIds = toLongArray(metricIdsToRead);

        dataPointMap = getMetricDataForResource(metricIds);
    }

    private long[] toLongArray(List<Long> list) {
        long[] metricIds = new long[list.size()];
        int i = 0;
        for (Long value : list) {
            metricIds[i] = value;
            ++i;
        }
        return metricIds;
    }

    private Map<Long, DataPointList> getMetricDataForResource(long[] metricIds) {
        // No time range is set on this request, unlike in MetricReader.
        MetricDataRequest request = new MetricDataRequest(resourceId, metricIds);
        DataPointMapResult dataPointMapResult = fsdbClient.getMetricData(request);
        if (dataPointMapResult == null) {
            log.error("Got null when trying to get metric offsets of resource " + resourceId +
                    ". The metrics are " + Arrays.toString(metricIds));
            // Returns an empty map on failure so that later lookups return nothing instead of
            // throwing.
            return new HashMap<>();
        }

        if (dataPointMapResult.anyFailure()) {
            log.error(dataPointMapResult.getErrorMessages());
        }
        if (dataPointMapResult.getDataPointsMap() == null) {
            log.error("Got null data point map when trying to get metric offsets of resource " + resourceId +
                    ". The metrics are " + Arrays.toString(metricIds));
            return new HashMap<>();
        }
        return dataPointMapResult.getDataPointsMap();
    }
}
