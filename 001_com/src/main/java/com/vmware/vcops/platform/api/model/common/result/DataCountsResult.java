/*
 * Holds several tables of counts for a platform result and adds them up when partial results are
 * merged. Each table maps a key to an Integer count. merge folds another result's tables into this
 * one key by key through mergeMaps, then passes the rest to the base class merge.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.DataCountsParam;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DataCountsResult extends PlatformResult
{
    private static final long serialVersionUID = 1795860338616463770L;

    public final Map<DataCountsParam.DataTypeEnum, Integer> dataCounts = new HashMap<DataCountsParam.DataTypeEnum, Integer>();
    public final Map<ResourceKindKey, Integer> countsByKinds = new HashMap<ResourceKindKey, Integer>();
    public final Map<ResourceKindKey, Integer> virtEnvCountsByKinds = new HashMap<ResourceKindKey, Integer>();

    /**
     * Keys are compared without regard to case, so "Host" and "host" share one entry and their
     * counts add together on merge.
     */
    public final Map<String, Integer> dtCalcResCount = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

    public final Map<ResourceKindKey, Integer> billingResourceCountsByKinds = new HashMap<ResourceKindKey, Integer>();
    
    public DataCountsResult()
    {
    }
    
    public DataCountsResult(String errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }
    
    /**
     * Only another DataCountsResult is merged. Any other result type is ignored, and the base
     * class merge is skipped for it too.
     */
    @Override
    public void merge(PlatformResult obj)
    {
        if (obj instanceof DataCountsResult)
        {
            final DataCountsResult otherResult = (DataCountsResult) obj;
            mergeMaps(dataCounts, otherResult.dataCounts);
            mergeMaps(countsByKinds, otherResult.countsByKinds);
            mergeMaps(virtEnvCountsByKinds, otherResult.virtEnvCountsByKinds);
            mergeMaps(dtCalcResCount, otherResult.dtCalcResCount);
            mergeMaps(billingResourceCountsByKinds, otherResult.billingResourceCountsByKinds);
            super.merge(obj);
        }
    }
    
    /**
     * Adds each count in other onto the same key in base, changing base in place and only reading
     * other. For example, base {A=3} with other {A=2, B=0} leaves base as {A=5}.
     */
    private static <T> void mergeMaps(Map<T, Integer> base, Map<T, Integer> other)
    {
        assert(base != null);
        assert(other != null);
        
        Integer otherValue;
        Integer baseCount;
        T key;
        for(Map.Entry<T, Integer> otherEntry : other.entrySet())
        {
            key = otherEntry.getKey();
            otherValue = otherEntry.getValue();
            // Zero counts are skipped, so other may hold keys that base lacks as long as their
            // count is zero. A nonzero count needs its key already in base, or the addition fails
            // on the null lookup.
            if (otherValue != 0)
            {
                baseCount = base.get(key);
                assert baseCount != null;
                base.put(key,  baseCount + otherValue);
            }
        }
    }
}
