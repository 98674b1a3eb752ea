/*
 * Holds collector state info grouped by LDUID, where each LDUID maps integer keys to a
 * CollectorStateInfo, and merge combines such results from several sources. The success
 * constructor seeds a single LDUID entry. The error constructor leaves the map null, so
 * getCollectorsStates can return null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.CollectorStateInfo;
import com.vmware.vcops.platform.common.LDUID;

import java.util.HashMap;
import java.util.Map;

public class CollectorsStates extends PlatformResult {

    private static final long serialVersionUID = 1354172956738240762L;
    private Map<LDUID, Map<Integer, CollectorStateInfo>> states;

    public CollectorsStates(LDUID lduId, Map<Integer, CollectorStateInfo> collectorStates) {
        this.states = new HashMap<LDUID, Map<Integer, CollectorStateInfo>>();
        this.states.put(lduId, collectorStates);
    }

    public CollectorsStates(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public Map<LDUID, Map<Integer, CollectorStateInfo>> getCollectorsStates() {
        return states;
    }

    /**
     * Results of any other type are ignored, and super.merge is then skipped as well. When this
     * map is null, the other result's map object is taken as is. Otherwise putAll lets the
     * incoming inner map replace this one's for any LDUID both hold, instead of combining them.
     */
    @Override
    public void merge(PlatformResult obj) {

        if (obj instanceof CollectorsStates) {
            CollectorsStates result = ((CollectorsStates) obj);
            Map<LDUID, Map<Integer, CollectorStateInfo>> infos = result.getCollectorsStates();
            if (infos != null) {
                if(this.states == null) {
                    this.states = infos;
                } else {
                    this.states.putAll(infos);
                }
            }

            super.merge(obj);
        }
    }

}
