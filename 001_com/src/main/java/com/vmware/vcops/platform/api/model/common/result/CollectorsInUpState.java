/*
 * Groups collector state infos by LDUID. It starts with one LDUID's collection and grows by
 * merging results from others. Error results leave the map null until a merge supplies one.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.CollectorStateInfo;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CollectorsInUpState extends PlatformResult {

    private static final long serialVersionUID = 6718479692315274849L;

    private Map<LDUID, Collection<CollectorStateInfo>> collectors;

    public CollectorsInUpState(final LDUID lduId, final Collection<CollectorStateInfo> collectors) {
        super();
        // A fresh HashMap, so merges add entries to it rather than to caller data. The collection
        // itself is stored by reference.
        this.collectors = new HashMap<LDUID, Collection<CollectorStateInfo>>();
        this.collectors.put(lduId, collectors);
    }

    /**
     * Should be used only in case of error.
     */
    public CollectorsInUpState(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public Map<LDUID, Collection<CollectorStateInfo>> getCollectors() {
        return collectors;
    }

    @Override
    public void merge(final PlatformResult obj) {

        if (obj instanceof CollectorsInUpState) {
            final CollectorsInUpState result = (CollectorsInUpState) obj;
            final Map<LDUID, Collection<CollectorStateInfo>> infos = result.getCollectors();
            if (infos != null) {
                // With no map yet, the other result's map is adopted by reference.
                if (collectors == null) {
                    collectors = infos;
                }
                else {
                    // putAll replaces rather than combines. For a duplicate LDUID, the incoming
                    // collection is kept and the current one is dropped.
                    collectors.putAll(infos);
                }
            }

            // The parent merge runs only for this same type; other result types are ignored.
            super.merge(obj);
        }
    }
}
