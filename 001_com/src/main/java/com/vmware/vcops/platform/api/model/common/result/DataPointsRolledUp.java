/*
 * Stores rolled-up data points per resource. Each resource's MetricKey to DataPointList map is
 * wrapped in a ResourceRollupDataPoints holder under its UUID. addResourceDataPoints validates its
 * input and creates the outer map lazily. getResourceDataPoints unwraps the holder and returns
 * null for an unset map, a null UUID or an unknown resource.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class DataPointsRolledUp extends PlatformResult {

    private static final long serialVersionUID = -6787597877504397736L;

    /**
     * Null until the first addResourceDataPoints call. The map values are wrappers, not the raw
     * metric maps.
     */
    private Map<UUID, ResourceRollupDataPoints> dataPoints;

    public DataPointsRolledUp() {
        super();
    }

    public DataPointsRolledUp(PlatformTracer parentTracer) {
        super(parentTracer);
    }

    public DataPointsRolledUp(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public Map<UUID, ResourceRollupDataPoints> getDataPoints() {
        return dataPoints;
    }

    /**
     * Unwraps the stored holder so callers get the plain metric map, the same shape
     * DataPoints.getResourceDataPoints returns.
     */
    public Map<MetricKey, DataPointList> getResourceDataPoints(UUID resourceUuid) {
        if (dataPoints != null && resourceUuid != null) {
            ResourceRollupDataPoints resourceRollupDataPoints = dataPoints.get(resourceUuid);
            return resourceRollupDataPoints != null ? resourceRollupDataPoints.resourceRollupDataPoints : null;
        }

        return null;
    }

    public void addResourceDataPoints(UUID resourceUuid, Map<MetricKey, DataPointList> resourceDataPoints) {
        if (resourceUuid == null) {
            throw new IllegalArgumentException("resourceUuid is null");
        }

        if (resourceDataPoints == null) {
            throw new IllegalArgumentException("resourceDataPoints is null");
        }

        if (dataPoints == null) {
            dataPoints = new TreeMap<UUID, ResourceRollupDataPoints>();
        }

        // A second call with the same UUID replaces the earlier holder. The outer TreeMap orders
        // entries by UUID comparison.
        dataPoints.put(resourceUuid, new ResourceRollupDataPoints(resourceDataPoints));
    }

    /**
     * Serializable holder for one resource's rollup map. Its constructor rejects null, so a stored
     * holder always has a non-null map.
     */
    static public class ResourceRollupDataPoints implements Serializable {

        public static final long serialVersionUID = -5343606597324377096L;

        public final Map<MetricKey, DataPointList> resourceRollupDataPoints;

        public ResourceRollupDataPoints(Map<MetricKey, DataPointList> resourceRollupDataPoints) {
            if (resourceRollupDataPoints == null) {
                throw new IllegalArgumentException("resourceRollupDataPoints is null");
            }
            this.resourceRollupDataPoints = resourceRollupDataPoints;
        }
    }
}
