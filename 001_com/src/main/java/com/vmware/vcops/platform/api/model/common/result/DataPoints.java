/*
 * Result holding data points grouped by resource: each resource UUID maps to that resource's own
 * map from MetricKey to DataPointList. addDataPoints creates the outer map lazily and rejects null
 * input. getResourceDataPoints returns null when nothing was added or the UUID is unknown.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class DataPoints extends PlatformResult
{

    private static final long serialVersionUID = -6787597877504397736L;

    /**
     * Stays null until setDataPoints or the first addDataPoints call.
     */
    private Map<UUID, Map<MetricKey, DataPointList>> dataPoints;
    
    public DataPoints()
    {
        super();
    }

    public DataPoints(PlatformTracer tracer)
    {
        super(tracer);
    }

    
    public DataPoints(String errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }

    public Map<UUID, Map<MetricKey, DataPointList>> getDataPoints()
    {
        return dataPoints;
    }

    public void setDataPoints(Map<UUID, Map<MetricKey, DataPointList>> dataPoints)
    {
        this.dataPoints = dataPoints;
    }
    
    /**
     * A null UUID returns null instead of being passed to the map, which could reject it.
     */
    public Map<MetricKey, DataPointList> getResourceDataPoints(UUID resourceUuid)
    {
        if (dataPoints != null && resourceUuid != null)
        {
            return dataPoints.get(resourceUuid);
        }
        
        return null;
    }
    
    /**
     * Adding the same UUID again replaces the earlier metric map rather than merging into it. The
     * inner map is stored by reference.
     */
    public void addDataPoints(UUID resourceUuid, Map<MetricKey, DataPointList> dataPoints)
    {
        if (resourceUuid == null)
        {
            throw new IllegalArgumentException("resourceUuid is null");
        }
        
        if (dataPoints == null)
        {
            throw new IllegalArgumentException("dataPoints is null");
        }
        
        if (this.dataPoints == null)
        {
            // TreeMap keeps resources ordered by UUID comparison. A map installed through
            // setDataPoints may have any order.
            this.dataPoints = new TreeMap<UUID, Map<MetricKey, DataPointList>>(); 
        }
        
        this.dataPoints.put(resourceUuid, dataPoints);
    }
}
