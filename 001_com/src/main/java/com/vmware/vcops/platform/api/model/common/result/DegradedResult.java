/*
 * Records, for each named FSDB server, whether that server is degraded, and answers whether any of
 * them is. Merging other DegradedResults collects all server flags in one map, so
 * isAnyServerDegraded checks across the whole cluster.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.util.HashMap;
import java.util.Map;

public class DegradedResult extends PlatformResult
{

    private static final long serialVersionUID = 3544937158476547621L;

    private Map<String, Boolean> fsdbDegradedMap = new HashMap<String, Boolean>();
    
    /**
     * The name must be non-empty. The constructor stores one entry for it, so a constructed result
     * never starts with an empty map.
     */
    public DegradedResult(String fsdbServer, boolean isDagradated) 
    {
        super();
        if (fsdbServer == null || fsdbServer.isEmpty())
        {
            throw new IllegalArgumentException("fsdbServer is null or empty");
        }
        this.fsdbDegradedMap.put(fsdbServer, isDagradated);
    }

    
    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.PlatformResult#merge(com.vmware.vcops.platform.api.PlatformResult)
     */
    @Override
    public void merge(PlatformResult result)
    {
        if(result instanceof DegradedResult)
        {
            final DegradedResult obj = (DegradedResult) result;
            assert(fsdbDegradedMap != null);
            // A server present in both results takes the incoming flag.
            this.fsdbDegradedMap.putAll(obj.fsdbDegradedMap);
            super.merge(result);
        }
    }
    
    /**
     * If any FSDB in the cluster is degraded, treat as cluster is fsdb degraded
     */
    public boolean isAnyServerDegraded()
    {
        for (boolean isDegraded : fsdbDegradedMap.values())
        {
            if (isDegraded)
            {
                return true;
            }
        }
        
        return false;
    }
}
