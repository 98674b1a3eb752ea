package com.vmware.vcops.platform.api.model.rmkds;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.util.CollectionUtils;

/**
 *
 * Result object that contains map of resource to metric key to data point list.
 *
 */
public class ResourceMetricKeyDataResult extends PlatformResult {
    private static final long                             serialVersionUID = -3681155687044028847L;
    private Map<UUID, Map<String, DataPointList>>         data;

    public ResourceMetricKeyDataResult(PlatformTracer tracer) {
        super(tracer);
    }

    public ResourceMetricKeyDataResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    @Override
    public String toString() {
        return "ResourceMetricKeyDataResult [data=" + data + ", errors=" + errors + ", succeededPartially="
                + succeededPartially + ", tracer=" + tracer + "]";
    }

    /**
     * Set data point list
     *
     * @param resourceId
     * @param metricKey
     * @param dataPointList
     */
    public void put(UUID resourceId, String metricKey, DataPointList dataPointList) {
        // The maps are created on the first put, so data stays null until then and getData may
        // return null.
        if(data==null) {
            data = new HashMap<>();
        }

        Map<String, DataPointList> dataMap = data.get(resourceId);
        if(dataMap==null) {
            dataMap = new HashMap<>();
            data.put(resourceId, dataMap);
        }
        // A second put for the same resource and metric key replaces the earlier list.
        dataMap.put(metricKey, dataPointList);
    }

    /**
     * Get data map of the resource identifier
     * @param resourceId
     * @return
     */
    public Map<String, DataPointList> get(UUID resourceId) {
        // Null means no data for this resource, whether or not any put has happened.
        return data==null ? null : data.get(resourceId);
    }

    /**
     * Get data point list with the keys
     * @param resourceId
     * @param metricKey
     * @return
     */
    public DataPointList get(UUID resourceId, String metricKey) {
        Map<String, DataPointList> dataMap = get(resourceId);
        return dataMap==null ? null : dataMap.get(metricKey);
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(data);
    }

    public int size() {
        // This counts resources, not metric entries: two metrics on one resource give a size of 1.
        return isEmpty() ? 0 : data.size();
    }

    public Map<UUID, Map<String, DataPointList>> getData() {
        return data;
    }

    /**
     * The given map is stored without copying, and later puts write into it.
     */
    public void setData(Map<UUID, Map<String, DataPointList>> data) {
        this.data = data;
    }
}
