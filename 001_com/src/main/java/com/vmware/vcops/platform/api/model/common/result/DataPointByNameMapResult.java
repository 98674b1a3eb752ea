/*
 * Result that carries data point lists keyed by a name string, or an error through the base class
 * constructors. The map can be set outright or built up with addDataPointsMap. The getter returns
 * the stored map itself, not a copy.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class DataPointByNameMapResult extends PlatformResult
{
    private static final long serialVersionUID = -8786668698269366058L;

    private Map<String,DataPointList> dataPointsMap;
    
    public DataPointByNameMapResult()
    {
        super();
    }

    public DataPointByNameMapResult(String errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }
    
    
    public DataPointByNameMapResult(Map<String, DataPointList> dataPointsMap)
    {
        super();
        // The caller's map is stored as given, so later changes to it show through this result.
        this.dataPointsMap = dataPointsMap;
    }

    /**
     * @return the dataPointsMap
     */
    public Map<String, DataPointList> getDataPointsMap()
    {
        return dataPointsMap;
    }

    /**
     * @param dataPointsMap the dataPointsMap to set
     */
    public void setDataPointsMap(Map<String, DataPointList> dataPointsMap)
    {
        this.dataPointsMap = dataPointsMap;
    }
    
    /**
     * On the first call, the caller's map becomes the backing map. Later calls putAll into that
     * same map, so an incoming entry replaces an existing one with the same name. This also writes
     * into the map first passed in.
     */
    public void addDataPointsMap(Map<String, DataPointList> dataPointsMap)
    {
        if (this.dataPointsMap == null)
        {
            setDataPointsMap(dataPointsMap);
        }
        else
        {
            this.dataPointsMap.putAll(dataPointsMap);
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "DataPointByIdMapResult [dataPointsMap=" + dataPointsMap + ", "+ super.toString() + "]";
        
    }
}
