/*
 * Maps each LDUID to its self progress info so that results from several sources can be merged
 * into one map. The main constructor starts the map with one entry, and the error constructor
 * leaves the map null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.controller.AliveSelfProgressInfo;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.util.HashMap;
import java.util.Map;

/**
 * ResultSet for finding AliveSelfProgress Infos.
 *
 */
public class AliveSelfProgressInfos extends PlatformResult {
    private static final long serialVersionUID = 1L;

    private Map<LDUID, AliveSelfProgressInfo> selfProgressInfos;

    public AliveSelfProgressInfos(LDUID lduId, AliveSelfProgressInfo info) {
        selfProgressInfos = new HashMap<LDUID, AliveSelfProgressInfo>();
        selfProgressInfos.put(lduId, info);
    }
    public AliveSelfProgressInfos(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    /*
     * @return - return map as reference.
     */
    public Map<LDUID, AliveSelfProgressInfo> getAliveSelfProgressInfos() {
        return selfProgressInfos;
    }

    /**
     * Other result types are ignored. When this map is null, the other map is adopted by
     * reference, so later merges into this result also change the other result's map. Otherwise
     * putAll lets the other result's info replace this one for any LDUID present in both.
     */
    @Override
    public void merge(PlatformResult obj) {
        if(obj instanceof AliveSelfProgressInfos == false) {
            return;
        }
        AliveSelfProgressInfos result = (AliveSelfProgressInfos) obj;
        Map<LDUID, AliveSelfProgressInfo> infos = result.getAliveSelfProgressInfos();
        if(infos != null) {
            if(selfProgressInfos == null) {
                selfProgressInfos = infos;
            } else {
                selfProgressInfos.putAll(infos);
            }
        }
        //merge get called after null check
        super.merge(obj);
    }
}
