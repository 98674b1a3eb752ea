/*
 * Result that carries data point lists keyed by a numeric metric id. The map is set whole or built
 * up through addDataPointsMap. getDataPointList looks up one id and returns null both when the map
 * was never set and when the id is absent.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class DataPointMapResult extends PlatformResult
{
    private static final long serialVersionUID = -5959807027313126123L;

    private Map<Long, DataPointList> dataPointsMap;
    
    public DataPointMapResult()
    {
        super();
    }

    public DataPointMapResult(Map<Long, DataPointList> dataPointsMap)
    {
        super();
        this.dataPointsMap = dataPointsMap;
    }

    public DataPointMapResult(String errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }
    
    
    
    /**
     * @return the dataPointsMap
     */
    public Map<Long, DataPointList> getDataPointsMap()
    {
        return dataPointsMap;
    }
    
    public DataPointList getDataPointList(long metricId)
    {
        // The long argument is boxed to Long for the lookup, so it matches keys of the Map<Long,
        // ...> type.
        return dataPointsMap != null ? dataPointsMap.get(metricId) : null;
    }

    /**
     * @param dataPointsMap the dataPointsMap to set
     */
    public void setDataPointsMap(Map<Long, DataPointList> dataPointsMap)
    {
        this.dataPointsMap = dataPointsMap;
    }
    
    /**
     * The first call keeps the caller's map as the backing map. Later calls copy entries into it,
     * and an entry replaces any existing one with the same metric id.
     */
    public void addDataPointsMap(Map<Long, DataPointList> dataPointsMap)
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
}
